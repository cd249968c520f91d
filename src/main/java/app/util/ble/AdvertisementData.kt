package app.util.ble

import java.util.UUID

/** What a watch's advert holds: its service UUIDs and its name. */
class AdvertisementData(val serviceUuids: List<UUID>, val name: String?)
