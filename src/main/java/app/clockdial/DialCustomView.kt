/*
 * Marks the custom dial screen as a view driven by DialCustomContract.
 */
package app.clockdial

import app.base.BaseView

interface DialCustomView : BaseView<DialCustomContract>
