package co.belvirex.app.models.user

import org.joda.time.DateTime

data class UserToken(val accessToken: String, val expiresAt: String)

/** No token counts as expired, as does one whose expiry date has passed. */
fun UserToken?.isExpired(): Boolean = this == null || DateTime.parse(expiresAt).isBeforeNow
