/*
 * Holds one bottom-sheet row: its title, its icon drawable resource and an id.
 */
package co.classplus.app.ui.common.bottomSheet

class MyBottomSheetDTO(val title: String, val icon: Int, val id: Int)
