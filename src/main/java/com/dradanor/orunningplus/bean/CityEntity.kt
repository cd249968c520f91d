/*
 * Holds a city listing as nested mutable beans: the top level keeps a message, a code, a count and
 * a list of ListBean entries, and each entry nests coordinate, main reading, wind, country, cloud
 * and weather beans. Every field has a default, so each class can be built with no arguments and
 * filled in afterward. The toString methods chain through the nested beans to print the whole
 * tree.
 */
package com.dradanor.orunningplus.bean

class CityEntity {

    var message: String? = null
    var cod: String? = null
    /**
     * The count is stored apart from list, and nothing here keeps it equal to the list's size.
     */
    var count = 0
    /**
     * Null means no list was set, which differs from an empty list; toString then prints
     * "list=null".
     */
    var list: List<ListBean>? = null
    override fun toString(): String {
        return "CityEntity{" +
            "message='" + message + '\'' +
            ", cod='" + cod + '\'' +
            ", count=" + count +
            ", list=" + list +
            '}'
    }

    class ListBean {

        var id = 0
        /**
         * Unlike the other strings, name defaults to "" rather than null, so it can be read
         * without a null check.
         */
        var name: String = ""
        var coord: CoordBean? = null
        var main: MainBean? = null
        var dt = 0
        var wind: WindBean? = null
        var sys: SysBean? = null
        /**
         * Rain and snow are typed Any?, so any value shape can be stored, and toString prints
         * whatever that value's own toString returns.
         */
        var rain: Any? = null
        var snow: Any? = null
        var clouds: CloudsBean? = null
        var weather: List<WeatherBean>? = null
        /**
         * Each field goes on its own line, and nested beans are inlined through their own
         * toString, so a missing bean shows as "null".
         */
        override fun toString(): String {
            return "ListBean{ " +
                "\n id=" + id +
                ",\n name='" + name + '\'' +
                ",\n coord=" + coord +
                ",\n main=" + main +
                ",\n dt=" + dt +
                ",\n wind=" + wind +
                ",\n sys=" + sys +
                ",\n rain=" + rain +
                ",\n snow=" + snow +
                ",\n clouds=" + clouds +
                ",\n weather=" + weather +
                '}'
        }

        class CoordBean {

            var lat = 0.0
            var lon = 0.0
            override fun toString(): String {
                return "CoordBean{" +
                    "lat=" + lat +
                    ", lon=" + lon +
                    '}'
            }
        }

        class MainBean {

            var temp = 0.0
            var pressure = 0.0
            /**
             * Humidity is an Int, while the other readings in this bean are Doubles.
             */
            var humidity = 0
            var temp_min = 0.0
            var temp_max = 0.0
            var sea_level = 0.0
            var grnd_level = 0.0
            override fun toString(): String {
                return "MainBean{" +
                    "temp=" + temp +
                    ", pressure=" + pressure +
                    ", humidity=" + humidity +
                    ", temp_min=" + temp_min +
                    ", temp_max=" + temp_max +
                    ", sea_level=" + sea_level +
                    ", grnd_level=" + grnd_level +
                    '}'
            }
        }

        class WindBean {

            var speed = 0.0
            var deg = 0.0
            override fun toString(): String {
                return "WindBean{" +
                    "speed=" + speed +
                    ", deg=" + deg +
                    '}'
            }
        }

        class SysBean {

            var country: String? = null
            override fun toString(): String {
                return "SysBean{" +
                    "country='" + country + '\'' +
                    '}'
            }
        }

        class CloudsBean {

            var all = 0
            override fun toString(): String {
                return "CloudsBean{" +
                    "all=" + all +
                    '}'
            }
        }

        class WeatherBean {

            var id = 0
            var main: String? = null
            var description: String? = null
            var icon: String? = null
            override fun toString(): String {
                return "WeatherBean{" +
                    "id=" + id +
                    ", main='" + main + '\'' +
                    ", description='" + description + '\'' +
                    ", icon='" + icon + '\'' +
                    '}'
            }
        }
    }
}
