/*
 * Lists three corner choices: bottom, top, or both bottom corners.
 */
package dortalia.apps.dogeminer.ui.view

enum class CornerEnum {
	BOTTOM,
	TOP,
	BOTTOM_BOTH
}
