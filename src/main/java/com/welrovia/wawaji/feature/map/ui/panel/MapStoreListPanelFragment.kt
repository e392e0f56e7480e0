/*
 * Shows the map screen's store list in a panel, sorted by distance from the user when a location
 * is known. The fragment reads the user location and the store list from its host MapActivity,
 * passes both to a private RecyclerView adapter and shows or hides an empty-state view. The
 * adapter keeps the sorted list and the user coordinates so each row can draw a distance label.
 * Tapping a row or its logo asks MapActivity to open that store's detail panel. refreshStores is
 * public and rebuilds the whole list each time it runs.
 */
package com.welrovia.wawaji.feature.map.ui.panel

import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.welrovia.wawaji.R
import com.welrovia.wawaji.databinding.ItemMapNearbyStoreBinding
import com.welrovia.wawaji.feature.map.data.MapStore
import com.welrovia.wawaji.feature.map.ui.MapActivity
import com.welrovia.wawaji.feature.map.utils.MapRating
import kotlin.math.roundToInt

class MapStoreListPanelFragment : Fragment() {

    /**
     * The adapter belongs to the fragment instance rather than to its view. If the host is not a
     * MapActivity, clicks do nothing.
     */
    private val adapter = StoreAdapter { store ->
        (activity as? MapActivity)?.openStoreDetailPanel(store, true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_map_store_list_panel, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.ivStoreListClose).setOnClickListener {
            (activity as? MapActivity)?.closeStoreListPanel()
        }
        view.findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@MapStoreListPanelFragment.adapter
        }
        // Runs after the adapter is attached, so the first list fills in as soon as the view
        // exists.
        refreshStores()
    }

    fun refreshStores() {
        // Without a MapActivity host it returns and leaves whatever list was shown before.
        val mapActivity = activity as? MapActivity ?: return
        val currentLocation = mapActivity.currentUserLocation()
        val stores = mapActivity.currentPanelStores()
        adapter.submitList(stores, currentLocation?.latitude, currentLocation?.longitude)
        // view is null before the view is created or after it is destroyed; then only the adapter
        // data changes.
        view?.findViewById<View>(R.id.layoutStoreListEmpty)?.isVisible = stores.isEmpty()
    }

    private class StoreAdapter(
        private val onClick: (MapStore) -> Unit,
    ) : RecyclerView.Adapter<StoreAdapter.StoreViewHolder>() {

        private var items: List<MapStore> = emptyList()
        /**
         * Kept so onBindViewHolder can pass the same coordinates to every row for its distance
         * label.
         */
        private var userLatitude: Double? = null
        private var userLongitude: Double? = null

        fun submitList(stores: List<MapStore>, latitude: Double?, longitude: Double?) {
            // A new location can reorder the whole list, so every row is rebound instead of
            // diffing.
            items = sortedByDistance(stores, latitude, longitude)
            userLatitude = latitude
            userLongitude = longitude
            notifyDataSetChanged()
        }

        // Stores without coordinates go last; equal distances keep their original order.
        private fun sortedByDistance(
            stores: List<MapStore>,
            latitude: Double?,
            longitude: Double?
        ): List<MapStore> {
            // Both user coordinates are needed; otherwise the stores keep the order they were
            // given in.
            if (latitude == null || longitude == null) return stores
            // Example: stores A (no coordinates), B at 500 m, C at 200 m and D at 500 m sort to C,
            // B, D, A. A uses the Float.MAX_VALUE key, and B stays before D because of its lower
            // original index.
            return stores
                .mapIndexed { index, store ->
                    StoreDistance(
                        store = store,
                        meters = store.distanceMetersTo(latitude, longitude),
                        originalIndex = index
                    )
                }
                .sortedWith(
                    compareBy<StoreDistance> { it.meters ?: Float.MAX_VALUE }
                        .thenBy { it.originalIndex }
                )
                .map { it.store }
        }

        /**
         * Gives null when either store coordinate is missing. Location.distanceBetween writes the
         * distance in meters into result[0].
         */
        private fun MapStore.distanceMetersTo(latitude: Double, longitude: Double): Float? {
            val storeLatitude = this.latitude ?: return null
            val storeLongitude = this.longitude ?: return null
            val result = FloatArray(1)
            Location.distanceBetween(latitude, longitude, storeLatitude, storeLongitude, result)
            return result[0]
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StoreViewHolder {
            return StoreViewHolder(
                ItemMapNearbyStoreBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                ),
                onClick
            )
        }

        override fun onBindViewHolder(holder: StoreViewHolder, position: Int) {
            holder.bind(items[position], userLatitude, userLongitude)
        }

        override fun getItemCount(): Int = items.size

        private class StoreViewHolder(
            private val binding: ItemMapNearbyStoreBinding,
            private val onClick: (MapStore) -> Unit,
        ) : RecyclerView.ViewHolder(binding.root) {
            fun bind(store: MapStore, userLatitude: Double?, userLongitude: Double?) {
                binding.tvName.text = store.name
                binding.tvRating.text = ratingText(store)
                binding.tvRatingCount.text = "${store.clockInNum}条"
                bindRatingStars(store.rating)
                binding.tvAddress.text = store.address
                bindLogo(store)
                binding.tvDistance.text = distanceText(store, userLatitude, userLongitude).orEmpty()
                // Visibility follows the text, so a recycled row that has no distance loses the
                // label it showed for its previous store.
                binding.tvDistance.isVisible = !binding.tvDistance.text.isNullOrEmpty()
                binding.root.setOnClickListener { onClick(store) }
            }

            private fun bindLogo(store: MapStore) {
                binding.ivAvatar.setOnClickListener { onClick(store) }
                // Clearing first cancels any Glide load still pending on this recycled view, so an
                // earlier store's logo cannot land after the default image.
                if (store.logoUrl.isBlank()) {
                    binding.tvLogo.isVisible = false
                    binding.ivAvatar.isVisible = true
                    Glide.with(binding.ivAvatar).clear(binding.ivAvatar)
                    binding.ivAvatar.setImageResource(R.mipmap.def_avatar)
                    return
                }
                binding.tvLogo.isVisible = false
                binding.ivAvatar.isVisible = true
                Glide.with(binding.ivAvatar)
                    .load(store.logoUrl)
                    .placeholder(R.mipmap.def_avatar)
                    .error(R.mipmap.def_avatar)
                    .into(binding.ivAvatar)
            }

            private fun bindRatingStars(rating: Double) {
                // Holders are reused, so without this each bind would add five more stars.
                binding.layoutStoreRatingStars.removeAllViews()
                repeat(5) { index ->
                    val starState = MapRating.starState(rating, index)
                    // MapRating.starState decides the value for each of the five positions: 1
                    // shows a half star, 2 a full star, and anything else an empty star.
                    val drawable = when (starState) {
                        1 -> R.drawable.img_map_check_in_star_half
                        2 -> R.drawable.img_map_check_in_star_full
                        else -> R.drawable.img_map_check_in_star
                    }
                    binding.layoutStoreRatingStars.addView(ImageView(binding.root.context).apply {
                        layoutParams = LinearLayout.LayoutParams(dp(14), dp(14))
                        contentDescription = null
                        setImageResource(drawable)
                    })
                }
            }

            private fun ratingText(store: MapStore): String {
                // Only an exact 0.0 shows the unrated label. Any other rating is formatted to one
                // decimal in the default locale, for example 3.46 becomes "3.5".
                return if (store.rating == 0.0) "未评分" else "${"%.1f".format(store.rating)}分"
            }

            private fun dp(value: Int): Int {
                // Truncates the pixel value. For example, 14 dp at density 2.75 gives 38.5, which
                // becomes 38.
                return (value * binding.root.resources.displayMetrics.density).toInt()
            }

            private fun distanceText(
                store: MapStore,
                userLatitude: Double?,
                userLongitude: Double?
            ): String? {
                // The distance is computed again here, independently of the sort, from the
                // coordinates passed to bind.
                val storeLatitude = store.latitude ?: return null
                val storeLongitude = store.longitude ?: return null
                if (userLatitude == null || userLongitude == null) return null
                val result = FloatArray(1)
                Location.distanceBetween(userLatitude, userLongitude, storeLatitude, storeLongitude, result)
                // Rounding happens before the unit is chosen. For example, 999.4 m shows "999m",
                // 999.6 m rounds to 1000 and shows "1.0km", and 1234 m shows "1.2km".
                val meters = result[0].roundToInt()
                return if (meters < 1000) {
                    "${meters}m"
                } else {
                    "${"%.1f".format(meters / 1000f)}km"
                }
            }
        }

        /**
         * Pairs each store with its distance and its input position, which serves as the
         * tie-breaker.
         */
        private data class StoreDistance(
            val store: MapStore,
            val meters: Float?,
            val originalIndex: Int
        )
    }
}
