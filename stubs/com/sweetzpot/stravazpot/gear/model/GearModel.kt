// Stand-in for StravaZpot's gear models (com.sweetzpot.stravazpot.gear.model), a Strava client
// library that is not served: the enum the app registers a JSON adapter for.
package com.sweetzpot.stravazpot.gear.model

enum class FrameType(val rawValue: String) { MOUNTAIN_BIKE("1"), CROSS("2"), ROAD("3"), TIME_TRIAL("4") }
