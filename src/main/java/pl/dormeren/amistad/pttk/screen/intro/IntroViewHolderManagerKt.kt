@file:JvmName("IntroViewHolderManagerKt")

package pl.dormeren.amistad.pttk.screen.intro

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

fun LayoutInflater.createViewHolderView(layoutId: Int, parent: ViewGroup): View {
    // attachToRoot is false because RecyclerView attaches the row itself. parent is passed only so
    // layout params resolve.
    return inflate(layoutId, parent, false)
}
