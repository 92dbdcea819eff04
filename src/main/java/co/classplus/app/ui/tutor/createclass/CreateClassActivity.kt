package co.classplus.app.ui.tutor.createclass

import androidx.appcompat.app.AppCompatActivity

class CreateClassActivity : AppCompatActivity()

class UpdateClassActivity : AppCompatActivity()
