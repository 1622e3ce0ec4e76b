// Stand-in for rxaudiomanager's media info (not served by Maven Central): what mediaInfoObservable emits.
package github.com.coneey.rxaudiomanager.mediaListener

data class MediaInfo(val state: MediaState)
