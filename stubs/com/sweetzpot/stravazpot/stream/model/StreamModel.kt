// Stand-in for StravaZpot's stream models (com.sweetzpot.stravazpot.stream.model), a Strava client
// library that is not served: the enums the app registers JSON adapters for.
package com.sweetzpot.stravazpot.stream.model

enum class StreamType(val rawValue: String) { TIME("time"), LATLNG("latlng"), DISTANCE("distance"), ALTITUDE("altitude"), HEARTRATE("heartrate"), CADENCE("cadence") }
enum class SeriesType(val rawValue: String) { TIME("time"), DISTANCE("distance") }
enum class Resolution(val rawValue: String) { LOW("low"), MEDIUM("medium"), HIGH("high") }
