// Stand-in for StravaZpot's activity models (com.sweetzpot.stravazpot.activity.model), a Strava
// client library that is not served: the enums the app registers JSON adapters for.
package com.sweetzpot.stravazpot.activity.model

enum class ActivityType(val rawValue: String) { RIDE("Ride"), RUN("Run"), WALK("Walk"), HIKE("Hike"), SWIM("Swim") }
enum class PhotoSource(val rawValue: String) { STRAVA("1"), INSTAGRAM("2") }
enum class WorkoutType(val rawValue: String) { RUN_DEFAULT("0"), RACE("1"), LONG_RUN("2"), WORKOUT("3") }
enum class AchievementType(val rawValue: String) { OVERALL("overall"), PR("pr"), YEAR_OVERALL("year_overall") }
