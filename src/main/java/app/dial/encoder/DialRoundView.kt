/*
 * Marks the round-dial screen as a view driven by a DialRoundContract presenter.
 */
package app.dial.encoder

import app.base.BaseView

interface DialRoundView : BaseView<DialRoundContract>
