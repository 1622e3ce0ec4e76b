/*
 * Stores push state in one private SharedPreferences file: registration and broadcast flags,
 * subscriber and sender ids, Play Services support, and the set of subscribed event names. Each
 * property reads from preferences every time it is accessed. Each setter writes through a fresh
 * editor with apply, so the disk write happens in the background but later reads already see the
 * value. One shared instance is handed out by getInstance.
 */
package pelrenex.client

import android.content.Context
import android.content.SharedPreferences
import pelrenex.client.constants.PushMemoryConstants

class PushMemory private constructor(context: Context) {
    private val sharedPreferences: SharedPreferences
    internal val isGooglePlayServicesSupported: Boolean
        get() = sharedPreferences.getBoolean(PushMemoryConstants.GOOGLE_PLAY_SERVICES_SUPPORT, false)
    /**
     * Yields an empty string until an id has been stored, because of the non-null default.
     */
    internal var subscriberId: String
        get() = sharedPreferences.getString(PushMemoryConstants.SUBSCRIBER_ID, "")!!
        set(id) {
            getEditor().putString(PushMemoryConstants.SUBSCRIBER_ID, id).apply()
        }

    internal var senderId: String
        get() = sharedPreferences.getString(PushMemoryConstants.SENDER_ID, "")!!
        set(senderId) {
            getEditor().putString(PushMemoryConstants.SENDER_ID, senderId).apply()
        }

    /**
     * Android does not allow changes to the set returned by getStringSet, so callers should treat
     * it as read-only. The add and remove methods below copy it before writing it back.
     */
    internal val subscribedEvents: Set<String>
        get() = sharedPreferences.getStringSet(PushMemoryConstants.EVENT_SET, HashSet<String>())!!

    private fun getEditor(): SharedPreferences.Editor {
        return sharedPreferences.edit()
    }

    internal var isBroadcastListening: Boolean
        get() = sharedPreferences.getBoolean(PushMemoryConstants.BROADCAST_LISTENING, false)
        set(broadcastListening) {
            getEditor().putBoolean(PushMemoryConstants.BROADCAST_LISTENING, broadcastListening).apply()
        }

    internal var isSubscribedToBroadcast: Boolean
        get() = sharedPreferences.getBoolean(PushMemoryConstants.SUB_TO_BROADCAST, false)
        set(subbed) {
            getEditor().putBoolean(PushMemoryConstants.SUB_TO_BROADCAST, subbed).apply()
        }

    internal var isRegistered: Boolean
        get() = sharedPreferences.getBoolean(PushMemoryConstants.REGISTERED, false)
        set(registered) {
            getEditor().putBoolean(PushMemoryConstants.REGISTERED, registered).apply()
        }

    internal fun setGooglePlayServicesSupport(supported: Boolean?) {
        val editor = getEditor()
        // supported must not be null. A null argument throws at the !! before anything is written.
        editor.putBoolean(PushMemoryConstants.GOOGLE_PLAY_SERVICES_SUPPORT, supported!!)
        editor.apply()
    }

    internal fun addSubscribedEvent(eventName: String) {
        val set = sharedPreferences.getStringSet(PushMemoryConstants.EVENT_SET, HashSet<String>())
        // Copying into a new HashSet keeps the preference-owned set untouched and gives
        // putStringSet a distinct object to store.
        val stringSet = HashSet(set!!)
        // Adding a name that is already present leaves the set unchanged, but the set is still
        // written back.
        stringSet.add(eventName)
        getEditor().putStringSet(PushMemoryConstants.EVENT_SET, stringSet).apply()
    }

    internal fun removeSubscribedEvent(eventName: String) {
        val set = sharedPreferences.getStringSet(PushMemoryConstants.EVENT_SET, HashSet<String>())
        val stringSet = HashSet(set!!)
        // Removing a name that is absent is harmless and still rewrites the same set.
        stringSet.remove(eventName)
        getEditor().putStringSet(PushMemoryConstants.EVENT_SET, stringSet).apply()
    }

    companion object {
        private var memory: PushMemory? = null
        /**
         * Creates the instance on the first call and returns that same instance afterwards.
         * Context arguments passed on later calls are ignored.
         */
        internal fun getInstance(context: Context): PushMemory {
            if (memory == null) {
                memory = PushMemory(context)
            }
            return memory!!
        }
    }

    init {
        sharedPreferences = context.getSharedPreferences(PushMemoryConstants.APP_SHARED_PREF_KEY, Context.MODE_PRIVATE)
    }
}
