/*
 * Marker type with no members that presenters are bound to.
 */
package app.base.mvp

interface BaseView
