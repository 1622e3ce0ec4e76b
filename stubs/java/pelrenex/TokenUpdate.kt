// Stand-in for the FCM transport's TokenUpdate (not served by Maven Central; FCM is a Google service that isn't here):
// a new device token.
package pelrenex

class TokenUpdate(val token: String)
