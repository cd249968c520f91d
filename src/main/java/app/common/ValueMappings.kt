package app.common

/**
 * The watch's weather codes: 0 clear, 1 cloudy, 2 rain (thunderstorms and drizzle too), 3 snow
 * (sleet and hail too), as the managers turn them into their own types (CRPManager.toWeatherType).
 * GROUP_0..GROUP_3 hold the current-weather service's condition ids for each code (800 clear,
 * 801-804 clouds, 2xx/3xx/5xx thunderstorm, drizzle and rain, 6xx snow); codeZeroList..
 * codeThreeList the forecast service's day weather names. Mist, fog and the other 7xx ids are in
 * no group.
 */
class ValueMappings {

    companion object {
        @JvmField
        val GROUP_0: IntRange = 800..800

        @JvmField
        val GROUP_1: IntRange = 801..804

        @JvmField
        val GROUP_2: IntRange = 200..599

        @JvmField
        val GROUP_3: IntRange = 600..699

        @JvmField
        val codeZeroList: List<String> = listOf(
            "Sunny", "Mostly Sunny", "Sunny Periods", "Sunny Intervals", "Clear", "Mostly Clear",
            "Fine", "Fair", "Hot"
        )

        @JvmField
        val codeOneList: List<String> = listOf(
            "Partly Cloudy", "Mostly Cloudy", "Cloudy", "Overcast", "Cloudy Periods",
            "Increasing Cloud", "Decreasing Cloud"
        )

        @JvmField
        val codeTwoList: List<String> = listOf(
            "Drizzle", "Light Drizzle", "Rain", "Light Rain", "Heavy Rain", "Showers",
            "Light Showers", "Heavy Showers", "Rain Showers", "Light Rain Showers", "Thunderstorms",
            "Thunderstorm", "Thundershowers", "Storm", "Freezing Rain", "Freezing Drizzle"
        )

        @JvmField
        val codeThreeList: List<String> = listOf(
            "Snow", "Light Snow", "Heavy Snow", "Snow Showers", "Light Snow Showers", "Sleet",
            "Sleet Showers", "Snow Flurries", "Flurries", "Blowing Snow", "Hail", "Rain and Snow"
        )
    }
}
