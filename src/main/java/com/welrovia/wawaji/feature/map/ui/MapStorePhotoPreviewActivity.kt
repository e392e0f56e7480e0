/*
 * Shows a full-screen, swipeable gallery of photo URLs, opened through launch or launchUrls, which
 * pack the list, a clamped start index and an optional shared-element transition name into the
 * intent. initView reads these back and postpones the enter transition when a name is present. It
 * then hands the list to a PhotoView adapter that resumes the transition when the matching page is
 * about to draw. A touch listener on the pager's internal RecyclerView turns a one-finger downward
 * drag on an unzoomed photo into a fade-and-move that can close the screen. Taps, the back button
 * and that drag all end through closePreview.
 */
package com.welrovia.wawaji.feature.map.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import androidx.core.app.ActivityOptionsCompat
import androidx.core.view.ViewCompat
import androidx.core.view.doOnPreDraw
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.garlator.lib_base.base.BaseVMBActivity
import com.bumptech.glide.Glide
import com.github.chrisbanes.photoview.PhotoView
import com.gyf.immersionbar.ImmersionBar
import com.welrovia.wawaji.R
import com.welrovia.wawaji.databinding.ActivityMapPhotoPreviewBinding
import com.welrovia.wawaji.feature.map.vm.MapStorePhotoPreviewViewModel
import kotlin.math.abs

class MapStorePhotoPreviewActivity :
    BaseVMBActivity<MapStorePhotoPreviewViewModel, ActivityMapPhotoPreviewBinding>(
        R.layout.activity_map_photo_preview
    ) {

    companion object {
        private const val EXTRA_INITIAL_INDEX = "extra_initial_index"
        private const val EXTRA_PHOTOS = "extra_photos"
        private const val EXTRA_PHOTO_URLS = "extra_photo_urls"
        private const val EXTRA_SHARED_ELEMENT_NAME = "extra_shared_element_name"
        /**
         * Slack so a photo at scale 1.01 with minimum 1.0 still counts as unzoomed and can be
         * pulled.
         */
        private const val MIN_SCALE_TOLERANCE = 0.02f
        /**
         * Fraction of the photo height a pull must reach on release to close; a 2000 px photo
         * needs 440 px.
         */
        private const val PULL_DISMISS_THRESHOLD = 0.22f
        private const val PULL_MIN_ALPHA = 0.55f
        private const val PULL_RESTORE_DURATION_MS = 180L
        private const val PULL_TRANSLATION_RATE = 0.72f

        fun launch(
            context: Context,
            photos: List<Uri>,
            initialIndex: Int,
            sharedElement: View? = null
        ) {
            launchUrls(
                context = context,
                photoUrls = photos.map(Uri::toString),
                initialIndex = initialIndex,
                sharedElement = sharedElement
            )
        }

        fun launchUrls(
            context: Context,
            photoUrls: List<String>,
            initialIndex: Int,
            sharedElement: View? = null
        ) {
            // With 3 photos an index of 5 becomes 2; with an empty list lastIndex is -1, so the
            // upper bound is raised to 0 and the index becomes 0.
            val safeIndex = initialIndex.coerceIn(0, photoUrls.lastIndex.coerceAtLeast(0))
            // A name is built only when a view is given, from the hash of the URL at the start
            // index. The intent carries the same string so the preview page can use a matching
            // name.
            val sharedElementName = sharedElement?.let {
                sharedElementName(photoUrls.getOrNull(safeIndex).orEmpty())
            }
            val intent = Intent(context, MapStorePhotoPreviewActivity::class.java).apply {
                putStringArrayListExtra(EXTRA_PHOTO_URLS, ArrayList(photoUrls))
                putExtra(EXTRA_INITIAL_INDEX, safeIndex)
                putExtra(EXTRA_SHARED_ELEMENT_NAME, sharedElementName)
            }
            // The scene transition needs an Activity context; otherwise the screen opens with the
            // default animation.
            if (context is Activity && sharedElement != null && sharedElementName != null) {
                ViewCompat.setTransitionName(sharedElement, sharedElementName)
                val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                    context,
                    sharedElement,
                    sharedElementName
                )
                context.startActivity(intent, options.toBundle())
            } else {
                context.startActivity(intent)
            }
        }

        private fun sharedElementName(photoUrl: String): String {
            return "map_photo_hero_${photoUrl.hashCode()}"
        }
    }

    /**
     * Prefers the URL list written by launchUrls and falls back to a parcelable Uri list under
     * EXTRA_PHOTOS; with neither, the list is empty and initView closes the screen.
     */
    private val photos: ArrayList<String> by lazy {
        intent.getStringArrayListExtra(EXTRA_PHOTO_URLS)
            ?: intent.getParcelableArrayListExtra<Uri>(EXTRA_PHOTOS)?.mapTo(ArrayList(), Uri::toString)
            ?: arrayListOf()
    }
    private val sharedElementName: String? by lazy {
        intent.getStringExtra(EXTRA_SHARED_ELEMENT_NAME)?.takeIf(String::isNotBlank)
    }
    /**
     * True between postponing the enter transition and resuming it, so it is resumed at most once
     * even if the shared page is bound again.
     */
    private var isWaitingForSharedElement = false

    override fun createViewModel(): MapStorePhotoPreviewViewModel {
        return MapStorePhotoPreviewViewModel()
    }

    override fun initView(savedInstanceState: Bundle?) {
        ImmersionBar.with(this)
            .fitsSystemWindows(false)
            .transparentStatusBar()
            .statusBarDarkFont(false)
            .transparentNavigationBar()
            .init()
        // Closing here also avoids coerceIn with an upper bound of -1, which throws for an empty
        // list.
        if (photos.isEmpty()) {
            finish()
            return
        }
        val initialIndex = intent.getIntExtra(EXTRA_INITIAL_INDEX, 0).coerceIn(0, photos.lastIndex)
        // Postponing must happen before the adapter is set, since the adapter's pre-draw callback
        // is what resumes it.
        if (sharedElementName != null) {
            isWaitingForSharedElement = true
            postponeEnterTransition()
        }
        mBinding.vpMapPhotoPreview.adapter = PhotoPreviewAdapter(
            photos = photos,
            sharedElementIndex = initialIndex,
            sharedElementName = sharedElementName,
            onSharedElementReady = ::startSharedElementTransition,
            onPhotoTap = ::closePreview
        )
        mBinding.vpMapPhotoPreview.setCurrentItem(initialIndex, false)
        bindPullToDismissGesture()
        // Sets the counter right away, since the page callback is registered only after the
        // initial page is chosen.
        updatePageIndex(mBinding.vpMapPhotoPreview.currentItem)
        mBinding.ivMapPhotoPreviewBack.setOnClickListener {
            closePreview()
        }
        mBinding.vpMapPhotoPreview.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                updatePageIndex(position)
            }
        })
    }

    private fun updatePageIndex(position: Int) {
        // The position is shown one-based, so page 0 of 5 passes 1 and 5.
        mBinding.tvMapPhotoPreviewIndex.text = getString(
            R.string.map_photo_preview_index,
            position + 1,
            photos.size
        )
    }

    private fun startSharedElementTransition() {
        if (!isWaitingForSharedElement) return
        isWaitingForSharedElement = false
        startPostponedEnterTransition()
    }

    private fun closePreview() {
        // Tap, back and pull can each request closing; the check stops a second
        // finishAfterTransition while already finishing.
        if (!isFinishing) {
            finishAfterTransition()
        }
    }

    // ViewPager2 hosts its pages in an internal RecyclerView at child index 0.
    private fun bindPullToDismissGesture() {
        val recyclerView = mBinding.vpMapPhotoPreview.getChildAt(0) as? RecyclerView ?: return
        val touchSlop = ViewConfiguration.get(this).scaledTouchSlop
        recyclerView.addOnItemTouchListener(
            object : RecyclerView.SimpleOnItemTouchListener() {
                private var downX = 0f
                private var downY = 0f
                private var isPullingToDismiss = false
                private var pullDistance = 0f

                override fun onInterceptTouchEvent(recyclerView: RecyclerView, event: MotionEvent): Boolean {
                    // With no bound holder for the current page there is nothing to drag, so the
                    // event passes through.
                    val photoView = currentPhotoView() ?: return false
                    when (event.actionMasked) {
                        MotionEvent.ACTION_DOWN -> {
                            downX = event.x
                            downY = event.y
                            pullDistance = 0f
                            isPullingToDismiss = false
                        }
                        MotionEvent.ACTION_MOVE -> {
                            // Multi-finger gestures and zoomed photos are left to PhotoView for
                            // pinching and panning.
                            if (event.pointerCount != 1 || !isPhotoAtMinimumScale(photoView)) return false
                            val deltaX = event.x - downX
                            val deltaY = event.y - downY
                            if (!isPullingToDismiss) {
                                // A pull starts only after a downward move past the touch slop
                                // that is more vertical than horizontal, so sideways swipes still
                                // page; once started it lasts until release.
                                isPullingToDismiss = deltaY > touchSlop && deltaY > abs(deltaX)
                            }
                            if (isPullingToDismiss) {
                                pullDistance = deltaY.coerceAtLeast(0f)
                                // For a 2000 px photo pulled 400 px, it moves 288 px and alpha is
                                // 0.8; a 1000 px pull gives 0.5, held at the 0.55 floor. Height is
                                // kept at least 1 to avoid dividing by zero before layout.
                                photoView.translationY = pullDistance * PULL_TRANSLATION_RATE
                                photoView.alpha =
                                    (1f - pullDistance / photoView.height.coerceAtLeast(1))
                                        .coerceIn(PULL_MIN_ALPHA, 1f)
                            }
                        }
                        MotionEvent.ACTION_UP,
                        MotionEvent.ACTION_CANCEL -> {
                            if (isPullingToDismiss) {
                                // Only a real release far enough down closes; a cancel or a short
                                // pull animates the photo back to full opacity at its place.
                                if (
                                    event.actionMasked == MotionEvent.ACTION_UP &&
                                    pullDistance >= photoView.height * PULL_DISMISS_THRESHOLD
                                ) {
                                    closePreview()
                                } else {
                                    photoView.animate()
                                        .translationY(0f)
                                        .alpha(1f)
                                        .setDuration(PULL_RESTORE_DURATION_MS)
                                        .start()
                                }
                                pullDistance = 0f
                                isPullingToDismiss = false
                            }
                        }
                    }
                    // Never intercepting lets every event reach the pager and PhotoView, so paging
                    // and zoom keep working while the drag is tracked alongside.
                    return false
                }
            }
        )
    }

    private fun currentPhotoView(): PhotoView? {
        val recyclerView = mBinding.vpMapPhotoPreview.getChildAt(0) as? RecyclerView ?: return null
        return recyclerView.findViewHolderForAdapterPosition(mBinding.vpMapPhotoPreview.currentItem)
            ?.itemView as? PhotoView
    }

    private fun isPhotoAtMinimumScale(photoView: PhotoView): Boolean {
        return photoView.scale <= photoView.minimumScale + MIN_SCALE_TOLERANCE
    }

    /**
     * Builds one full-screen PhotoView per page, loads its URL with Glide, and reports the shared
     * page's pre-draw and each photo tap to the activity.
     */
    private class PhotoPreviewAdapter(
        private val photos: List<String>,
        private val sharedElementIndex: Int,
        private val sharedElementName: String?,
        private val onSharedElementReady: () -> Unit,
        private val onPhotoTap: () -> Unit
    ) : RecyclerView.Adapter<PhotoPreviewAdapter.PhotoViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoViewHolder {
            val imageView = PhotoView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            }
            return PhotoViewHolder(imageView)
        }

        override fun onBindViewHolder(holder: PhotoViewHolder, position: Int) {
            // Holders are recycled, so other pages get a null name; otherwise a reused view could
            // keep the shared name.
            val shouldSharePhoto = position == sharedElementIndex && sharedElementName != null
            ViewCompat.setTransitionName(holder.imageView, if (shouldSharePhoto) sharedElementName else null)
            if (shouldSharePhoto) {
                // Resumes the postponed transition only once the view is about to draw, so the
                // transition sees it laid out.
                holder.imageView.doOnPreDraw {
                    onSharedElementReady()
                }
            }
            Glide.with(holder.imageView)
                .load(photos[position])
                .into(holder.imageView)
            holder.imageView.setOnClickListener {
                onPhotoTap()
            }
        }

        override fun getItemCount(): Int {
            return photos.size
        }

        class PhotoViewHolder(
            val imageView: PhotoView
        ) : RecyclerView.ViewHolder(imageView)
    }
}
