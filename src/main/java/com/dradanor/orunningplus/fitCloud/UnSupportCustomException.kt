package com.dradanor.orunningplus.fitCloud

/** The FitCloud store offers no custom-dial style for this watch's screen and GUI. */
class UnSupportCustomException : Exception("custom dial not supported")
