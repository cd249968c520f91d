// Stand-in for StravaZpot's authentication model (com.sweetzpot.stravazpot.authenticaton.model), a
// Strava client library that is not served: the access token, sent as "Bearer <value>".
package com.sweetzpot.stravazpot.authenticaton.model

class Token(val value: String) {
    override fun toString() = "Bearer $value"
}
