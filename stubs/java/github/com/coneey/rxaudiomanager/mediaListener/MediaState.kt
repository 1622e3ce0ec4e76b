// Stand-in for rxaudiomanager's MediaState (not served by Maven Central): where the media manager's player stands.
package github.com.coneey.rxaudiomanager.mediaListener

enum class MediaState { IDLE, RUNNING, COMPLETED }
