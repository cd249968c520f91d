// Stand-in for StravaZpot's club models (com.sweetzpot.stravazpot.club.model), a Strava client
// library that is not served: the enums the app registers JSON adapters for.
package com.sweetzpot.stravazpot.club.model

enum class ClubType(val rawValue: String) { CASUAL_CLUB("casual_club"), RACING_TEAM("racing_team"), SHOP("shop"), COMPANY("company"), OTHER("other") }
enum class SportType(val rawValue: String) { CYCLING("cycling"), RUNNING("running"), TRIATHLON("triathlon"), OTHER("other") }
enum class Membership(val rawValue: String) { MEMBER("member"), PENDING("pending") }
enum class SkillLevel(val rawValue: String) { CASUAL("1"), TEMPO("2"), HAMMERFEST("4") }
enum class Terrain(val rawValue: String) { MOSTLY_FLAT("0"), ROLLING_HILLS("1"), KILLER_CLIMBS("2") }
