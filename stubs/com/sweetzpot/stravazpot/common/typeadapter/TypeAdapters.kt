// Stand-in for StravaZpot's Gson type adapters (com.sweetzpot.stravazpot.common.typeadapter), a
// Strava client library that is not served: each reads and writes its model in Strava's JSON form
// (enums as their raw value, numbers as plain numbers, coordinates as [lat, lon], a token as text).
package com.sweetzpot.stravazpot.common.typeadapter

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import com.sweetzpot.stravazpot.activity.model.AchievementType
import com.sweetzpot.stravazpot.activity.model.ActivityType
import com.sweetzpot.stravazpot.activity.model.PhotoSource
import com.sweetzpot.stravazpot.activity.model.WorkoutType
import com.sweetzpot.stravazpot.athlete.model.AthleteType
import com.sweetzpot.stravazpot.athlete.model.FriendStatus
import com.sweetzpot.stravazpot.athlete.model.MeasurementPreference
import com.sweetzpot.stravazpot.authenticaton.model.Token
import com.sweetzpot.stravazpot.club.model.ClubType
import com.sweetzpot.stravazpot.club.model.Membership
import com.sweetzpot.stravazpot.club.model.SkillLevel
import com.sweetzpot.stravazpot.club.model.SportType
import com.sweetzpot.stravazpot.club.model.Terrain
import com.sweetzpot.stravazpot.common.model.Coordinates
import com.sweetzpot.stravazpot.common.model.Distance
import com.sweetzpot.stravazpot.common.model.Gender
import com.sweetzpot.stravazpot.common.model.Percentage
import com.sweetzpot.stravazpot.common.model.ResourceState
import com.sweetzpot.stravazpot.common.model.Speed
import com.sweetzpot.stravazpot.common.model.StravaNumber
import com.sweetzpot.stravazpot.common.model.Temperature
import com.sweetzpot.stravazpot.common.model.Time
import com.sweetzpot.stravazpot.gear.model.FrameType
import com.sweetzpot.stravazpot.route.model.RouteSubtype
import com.sweetzpot.stravazpot.route.model.RouteType
import com.sweetzpot.stravazpot.stream.model.Resolution
import com.sweetzpot.stravazpot.stream.model.SeriesType
import com.sweetzpot.stravazpot.stream.model.StreamType

/** An enum written as its raw value; an unknown or null value reads as null. */
abstract class RawValueTypeAdapter<T : Enum<T>>(
    private val values: Array<T>,
    private val raw: (T) -> String
) : TypeAdapter<T>() {
    override fun write(out: JsonWriter, value: T?) {
        if (value == null) out.nullValue() else out.value(raw(value))
    }

    override fun read(reader: JsonReader): T? {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }
        val text = reader.nextString()
        return values.firstOrNull { raw(it).equals(text, ignoreCase = true) }
    }
}

/** A number type written as a plain number. */
abstract class NumberTypeAdapter<T : StravaNumber>(private val make: (Float) -> T) : TypeAdapter<T>() {
    override fun write(out: JsonWriter, value: T?) {
        if (value == null) out.nullValue() else out.value(value.value)
    }

    override fun read(reader: JsonReader): T? {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }
        return make(reader.nextDouble().toFloat())
    }
}

class DistanceTypeAdapter : NumberTypeAdapter<Distance>(::Distance)
class SpeedTypeAdapter : NumberTypeAdapter<Speed>(::Speed)
class PercentageTypeAdapter : NumberTypeAdapter<Percentage>(::Percentage)
class TemperatureTypeAdapter : NumberTypeAdapter<Temperature>(::Temperature)
class TimeTypeAdapter : NumberTypeAdapter<Time>(::Time)

class ResourceStateTypeAdapter : RawValueTypeAdapter<ResourceState>(ResourceState.values(), { it.rawValue })
class GenderTypeAdapter : RawValueTypeAdapter<Gender>(Gender.values(), { it.rawValue })
class FriendStatusTypeAdapter : RawValueTypeAdapter<FriendStatus>(FriendStatus.values(), { it.rawValue })
class AthleteTypeTypeAdapter : RawValueTypeAdapter<AthleteType>(AthleteType.values(), { it.rawValue })
class MeasurementPreferenceTypeAdapter : RawValueTypeAdapter<MeasurementPreference>(MeasurementPreference.values(), { it.rawValue })
class FrameTypeTypeAdapter : RawValueTypeAdapter<FrameType>(FrameType.values(), { it.rawValue })
class RouteTypeTypeAdapter : RawValueTypeAdapter<RouteType>(RouteType.values(), { it.rawValue })
class RouteSubtypeTypeAdapter : RawValueTypeAdapter<RouteSubtype>(RouteSubtype.values(), { it.rawValue })
class ActivityTypeTypeAdapter : RawValueTypeAdapter<ActivityType>(ActivityType.values(), { it.rawValue })
class StreamTypeTypeAdapter : RawValueTypeAdapter<StreamType>(StreamType.values(), { it.rawValue })
class SeriesTypeTypeAdapter : RawValueTypeAdapter<SeriesType>(SeriesType.values(), { it.rawValue })
class ResolutionTypeAdapter : RawValueTypeAdapter<Resolution>(Resolution.values(), { it.rawValue })
class ClubTypeTypeAdapter : RawValueTypeAdapter<ClubType>(ClubType.values(), { it.rawValue })
class SportTypeTypeAdapter : RawValueTypeAdapter<SportType>(SportType.values(), { it.rawValue })
class MembershipTypeAdapter : RawValueTypeAdapter<Membership>(Membership.values(), { it.rawValue })
class SkillLevelTypeAdapter : RawValueTypeAdapter<SkillLevel>(SkillLevel.values(), { it.rawValue })
class TerrainTypeAdapter : RawValueTypeAdapter<Terrain>(Terrain.values(), { it.rawValue })
class PhotoSourceTypeAdapter : RawValueTypeAdapter<PhotoSource>(PhotoSource.values(), { it.rawValue })
class WorkoutTypeTypeAdapter : RawValueTypeAdapter<WorkoutType>(WorkoutType.values(), { it.rawValue })
class AchievementTypeTypeAdapter : RawValueTypeAdapter<AchievementType>(AchievementType.values(), { it.rawValue })

class CoordinatesTypeAdapter : TypeAdapter<Coordinates>() {
    override fun write(out: JsonWriter, value: Coordinates?) {
        if (value == null) {
            out.nullValue()
            return
        }
        out.beginArray().value(value.latitude).value(value.longitude).endArray()
    }

    override fun read(reader: JsonReader): Coordinates? {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }
        reader.beginArray()
        val coordinates = Coordinates(reader.nextDouble(), reader.nextDouble())
        reader.endArray()
        return coordinates
    }
}

class TokenTypeAdapter : TypeAdapter<Token>() {
    override fun write(out: JsonWriter, value: Token?) {
        if (value == null) out.nullValue() else out.value(value.value)
    }

    override fun read(reader: JsonReader): Token? {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }
        return Token(reader.nextString())
    }
}
