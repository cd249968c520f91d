/*
 * Event carrying a changePage value and a page, both defaulting to zero.
 */
package app.event

data class EventDialDesign(val changePage: Int = 0, val page: Int = 0)
