// Stand-in for rxaudiomanager's SimpleMediaManager (not served by Maven Central), on android.media.MediaPlayer: plays
// one raw resource at a time. mediaInfoObservable replays the current state to each subscriber (IDLE before the first
// start) and then emits RUNNING on start and COMPLETED when the clip ends. A clip that cannot be loaded counts as
// completed as soon as it is started.
package github.com.coneey.rxaudiomanager.simpleMediaManager

import android.content.Context
import android.media.MediaPlayer
import github.com.coneey.rxaudiomanager.mediaListener.MediaInfo
import github.com.coneey.rxaudiomanager.mediaListener.MediaState
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

class SimpleMediaManager(private val context: Context) {

    private val info = BehaviorSubject.createDefault(MediaInfo(MediaState.IDLE))

    val mediaInfoObservable: Observable<MediaInfo> = info.hide()

    private var player: MediaPlayer? = null

    /** Drops any clip loaded before. */
    fun loadResourceMusic(resourceId: Int) {
        player?.release()
        player = MediaPlayer.create(context, resourceId)?.apply {
            setOnCompletionListener {
                it.release()
                if (player === it) player = null
                info.onNext(MediaInfo(MediaState.COMPLETED))
            }
        }
    }

    fun start() {
        val loaded = player
        if (loaded == null) {
            info.onNext(MediaInfo(MediaState.COMPLETED))
        } else {
            loaded.start()
            info.onNext(MediaInfo(MediaState.RUNNING))
        }
    }
}
