// Stand-in for StravaZpot's route models (com.sweetzpot.stravazpot.route.model), a Strava client
// library that is not served: the enums the app registers JSON adapters for.
package com.sweetzpot.stravazpot.route.model

enum class RouteType(val rawValue: String) { RIDE("1"), RUN("2") }
enum class RouteSubtype(val rawValue: String) { ROAD("1"), MOUNTAIN_BIKE("2"), CROSS("3"), TRAIL("4"), MIXED("5") }
