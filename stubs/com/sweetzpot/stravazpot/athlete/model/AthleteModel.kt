// Stand-in for StravaZpot's athlete models (com.sweetzpot.stravazpot.athlete.model), a Strava client
// library that is not served: the enums the app registers JSON adapters for.
package com.sweetzpot.stravazpot.athlete.model

enum class FriendStatus(val rawValue: String) { PENDING("pending"), ACCEPTED("accepted"), BLOCKED("blocked") }
enum class AthleteType(val rawValue: String) { CYCLIST("0"), RUNNER("1") }
enum class MeasurementPreference(val rawValue: String) { FEET("feet"), METERS("meters") }
