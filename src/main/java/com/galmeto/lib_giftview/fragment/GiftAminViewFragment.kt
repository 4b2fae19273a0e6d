/*
 * Builds the gift panel from fragment arguments, then keeps it in step with three sources: the
 * allgrab request held in giftLoad, and the coin and backpack LiveData of the two view models.
 * Every list change goes through showTab, which rebuilds the grid for currentTab and applies a
 * selection that the room's select calls left in pendingPosition or pendingGrabId, so a selection
 * asked for before the data arrives is applied once it does. The adapter's clicks and showTab both
 * write the chosen cell into selectedGift or selectedPack, and send reads those two fields with
 * the chosen count. The methods that touch views check rootView, which is non-null only between
 * onViewCreated and onDestroyView.
 */
package com.galmeto.lib_giftview.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galmeto.base.BackpackListener
import com.galmeto.base.GiftModuleListener
import com.galmeto.base.bean.GrabValueBean
import com.galmeto.base.bean.NewGiftModel
import com.galmeto.base.bean.PackbackPropModel
import com.galmeto.base.bean.SelectMagicBoxBean
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.gift.GiftReposity
import com.galmeto.lib_giftview.GiftViewViewModel
import com.galmeto.lib_giftview.R
import com.galmeto.lib_giftview.dialog.SelectMagicBoxDialog
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.imageloader.ImageLoader
import com.quararen.toast.ToastUtil
import io.reactivex.disposables.Disposable

/**
 * The room's gift panel: tabs for the luxury, member and PK gift lists of allgrab and the
 * backpack, a grid of the current tab, the coin balance and a send button. A gift is sent by the
 * room through [GiftModuleListener.onSendGift] once the balance covers price x count; a short
 * balance goes to [GiftModuleListener.onRecharge] instead. Backpack gifts are sent here
 * (rucksackBuyGrab) and reported through [BackpackListener]; other backpack props are used here.
 */
class GiftAminViewFragment : Fragment() {

    /**
     * Set through setListeners and possibly still null; every use is a safe call, so until they
     * are set, recharge requests, gift sends and backpack reports are dropped.
     */
    private var listener: GiftModuleListener? = null
    private var backpackListener: BackpackListener? = null

    /**
     * Filled from the arguments in onCreate and replaced by resetData; null becomes the empty
     * string, so later isEmpty checks need no null test.
     */
    private var myUid = ""
    private var streamerUid = ""
    /**
     * When not empty, this id is used instead of streamerUid as the anchor for allgrab and as the
     * room for rucksackBuyGrab.
     */
    private var streamerTid = ""
    private var streamName = ""
    private var wealthLev = 0
    /**
     * Kept within 0..100 by setWelPercent and shown as the wealth bar's progress.
     */
    private var welPercent = 0

    /**
     * Always one of the four TAB_ values, because every write clamps it; for example a requested
     * tab of 7 becomes TAB_BACKPACK.
     */
    private var currentTab = TAB_LUXURIOUS
    /**
     * Null until the first allgrab succeeds; until then the gift tabs show an empty grid.
     */
    private var giftModel: NewGiftModel? = null
    /**
     * Holds only items whose num is above zero.
     */
    private var backpack: List<PackbackPropModel> = emptyList()
    /**
     * At most one of the two is non-null, since each Cell carries either a gift or a pack, and
     * send checks the pack first.
     */
    private var selectedGift: GrabValueBean? = null
    private var selectedPack: PackbackPropModel? = null
    /**
     * Index into COUNTS; each tap on the count moves it on by one and wraps from the last entry
     * (1314) back to the first (1).
     */
    private var countIndex = 0
    /**
     * Kept as text and parsed only in send, where text that is not a number counts as a balance of
     * 0.
     */
    private var coins = "0"
    private var wealthShown = false
    /**
     * Disposed before each new request and in onDestroyView, so only the newest request can write
     * giftModel.
     */
    private var giftLoad: Disposable? = null

    /** Applied once the list of that tab arrives: a position in a gift list or a backpack grab id. */
    private var pendingPosition = -1
    /**
     * Compared with rucksackGrab.grab_id as text.
     */
    private var pendingGrabId: String? = null

    private var rootView: View? = null
    /**
     * Created with the fragment and kept across view rebuilds; onViewCreated attaches it to each
     * new grid.
     */
    private val adapter = GiftCellAdapter()

    /**
     * Scoped to the fragment, so they outlive a view rebuild; each observer is tied to
     * viewLifecycleOwner and stops with the view.
     */
    private val giftViewModel: GiftViewViewModel by lazy { ViewModelProviders.of(this)[GiftViewViewModel::class.java] }
    private val backPackViewModel: BackPackViewModel by lazy { ViewModelProviders.of(this)[BackPackViewModel::class.java] }

    fun setListeners(listener: GiftModuleListener?, backpackListener: BackpackListener?) {
        this.listener = listener
        this.backpackListener = backpackListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            myUid = it.getString(KEY_MY_UID) ?: ""
            streamerUid = it.getString(KEY_STREAMER_UID) ?: ""
            streamerTid = it.getString(KEY_STREAMER_TID) ?: ""
            streamName = it.getString(KEY_STREAM_NAME) ?: ""
            currentTab = it.getInt(KEY_TAB, TAB_LUXURIOUS).coerceIn(TAB_LUXURIOUS, TAB_BACKPACK)
            wealthLev = it.getInt(KEY_WEALTH_LEV, 0)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_gift_panel, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootView = view
        val list = view.findViewById<RecyclerView>(R.id.rvGiftList)
        // COLUMNS is 4, so the cell at position 5 sits in row 2, column 2.
        list.layoutManager = GridLayoutManager(context, COLUMNS)
        list.adapter = adapter
        view.findViewById<View>(R.id.tvTabLuxurious).setOnClickListener { resetTab(TAB_LUXURIOUS) }
        view.findViewById<View>(R.id.tvTabMember).setOnClickListener { resetTab(TAB_MEMBER) }
        view.findViewById<View>(R.id.tvTabPk).setOnClickListener { resetTab(TAB_PK) }
        view.findViewById<View>(R.id.tvTabBackpack).setOnClickListener { resetTab(TAB_BACKPACK) }
        view.findViewById<View>(R.id.tvGiftRecharge).setOnClickListener { listener?.onRecharge() }
        view.findViewById<TextView>(R.id.tvGiftCount).setOnClickListener {
            countIndex = (countIndex + 1) % COUNTS.size
            showCount()
        }
        view.findViewById<View>(R.id.tvGiftSend).setOnClickListener { send() }

        giftViewModel.coinLiveData.observe(viewLifecycleOwner, Observer { setGoldCoins(it?.coin_ramin ?: "0") })
        backPackViewModel.backpackList.observe(viewLifecycleOwner, Observer {
            // The backpack tab redraws at once; on a gift tab the list is stored and shown when
            // the backpack tab opens.
            backpack = it?.filter { item -> item.num > 0 } ?: emptyList()
            if (currentTab == TAB_BACKPACK) showTab()
        })
        backPackViewModel.rucksackBuyGrabWrapLiveData.observe(viewLifecycleOwner, Observer {
            // Reloading after each send brings the grid's counts up to date.
            backpackListener?.onBackpackGiftSent(it.packbackPropModel, it.rucksackBuyGrabResult)
            backPackViewModel.loadBackpack()
        })
        // Any result of useProp triggers the same reload.
        backPackViewModel.backPackPropLiveData.observe(viewLifecycleOwner, Observer { backPackViewModel.loadBackpack() })

        // The cached user balance is shown until loadCoinRemain answers.
        setGoldCoins(UserInfoManager.getUserInfo()?.coin ?: "0")
        showSendTo()
        showCount()
        showWealth()
        // Must run after rootView is set, because refreshGift returns at once without a view.
        refreshGift()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        giftLoad?.dispose()
        rootView = null
    }

    // ---- calls forwarded by GiftProviderImpl ----

    fun setGoldCoins(coins: String?, score: String?, remindCount: Int) {
        setGoldCoins(coins)
    }

    fun setGoldCoins(coins: String?) {
        // Null or empty shows as "0".
        this.coins = if (coins.isNullOrEmpty()) "0" else coins
        rootView?.findViewById<TextView>(R.id.tvGiftCoin)?.text = this.coins
    }

    /** Reloads the coin balance from the server. */
    fun refreshTs() {
        if (rootView != null) giftViewModel.loadCoinRemain()
    }

    /** allgrab has no lucky list of its own, so this selects the position in the tab on show. */
    fun selectLuckyGift(position: Int) {
        // On the backpack tab this falls back to luxurious; with currentTab 3 and position 2, the
        // third luxurious gift is selected.
        selectGiftAt(currentTab.takeIf { it != TAB_BACKPACK } ?: TAB_LUXURIOUS, position)
    }

    fun selectLuxurious(position: Int) {
        selectGiftAt(TAB_LUXURIOUS, position)
    }

    /** Opens the backpack on the gift whose grab id is giftId. */
    fun selectBackPackGift(giftId: Int) {
        // The id is turned into text because grab ids are compared as text; if the backpack is
        // already loaded, resetTab applies it at once.
        pendingGrabId = giftId.toString()
        resetTab(TAB_BACKPACK)
    }

    /** Selects the 茅台 gift in the first gift list that has it. */
    fun selectMaotai() {
        // Does nothing before the first allgrab result; luxurious, member and PK are searched in
        // that order and the first match wins.
        val model = giftModel ?: return
        for (tab in TAB_LUXURIOUS..TAB_PK) {
            val position = giftsOf(model, tab).indexOfFirst { isMaotai(it.grab_name) }
            if (position >= 0) {
                selectGiftAt(tab, position)
                return
            }
        }
    }

    /** Opens the backpack; the 茅台 item is the one the room names by its grab id, if any. */
    fun selectBackPackMaoTai() {
        resetTab(TAB_BACKPACK)
    }

    fun refreshMaotai() {
        refreshGift()
    }

    /** A short pulse on the selected gift's cell. */
    fun showSmallMaotaiAni() {
        val list = rootView?.findViewById<RecyclerView>(R.id.rvGiftList) ?: return
        val position = adapter.selectedPosition
        // A selection of -1 or a cell that is not on screen means no animation.
        if (position < 0) return
        val cell = list.layoutManager?.findViewByPosition(position) ?: return
        // Grows the cell to 1.2x over 150 ms, then shrinks it back over another 150 ms.
        cell.animate().scaleX(1.2f).scaleY(1.2f).setDuration(150).withEndAction {
            cell.animate().scaleX(1f).scaleY(1f).setDuration(150).start()
        }.start()
    }

    /** Reloads the gift lists, the backpack and the balance. */
    fun refreshGift() {
        if (rootView == null) return
        giftLoad?.dispose()
        // The anchor id sent to allgrab: streamerTid when present, otherwise streamerUid.
        val auid = if (streamerTid.isNotEmpty()) streamerTid else streamerUid
        giftLoad = ReposityManager.getInstance().getRepo(GiftReposity::class.java)
            .allgrab(UserInfoManager.getUserId(), auid, "0")
            .subscribe({
                giftModel = it
                // On the backpack tab the new model is only stored and is shown when a gift tab
                // opens.
                if (currentTab != TAB_BACKPACK) showTab()
            }, {
                // On failure giftModel keeps its previous value and the grid is unchanged.
                it.printStackTrace()
                ToastUtil.showText(context, "礼物列表加载失败，请稍后重试")
            })
        backPackViewModel.loadBackpack()
        giftViewModel.loadCoinRemain()
    }

    fun showWealthView(isOpen: Boolean?) {
        // Null counts as closed.
        wealthShown = isOpen == true
        showWealth()
    }

    fun resetData(myUid: String?, myTid: String?, streamerUid: String?, streamerTid: String?, streamName: String?) {
        this.myUid = myUid ?: ""
        this.streamerUid = streamerUid ?: ""
        this.streamerTid = streamerTid ?: ""
        this.streamName = streamName ?: ""
        // Clears the selection; the gift grid is redrawn when the allgrab started by refreshGift
        // returns on a gift tab.
        selectedGift = null
        selectedPack = null
        showSendTo()
        refreshGift()
    }

    fun resetTab(defaultTabIndex: Int) {
        currentTab = defaultTabIndex.coerceIn(TAB_LUXURIOUS, TAB_BACKPACK)
        showTab()
    }

    fun setWelPercent(welPercent: Int) {
        this.welPercent = welPercent.coerceIn(0, 100)
        showWealth()
    }

    // ---- views ----

    private fun selectGiftAt(tab: Int, position: Int) {
        // If the tab's list is already loaded, the position is applied by this redraw; otherwise
        // it waits in pendingPosition for the list.
        pendingPosition = position
        resetTab(tab)
    }

    private fun showTab() {
        val view = rootView ?: return
        val tabs = intArrayOf(R.id.tvTabLuxurious, R.id.tvTabMember, R.id.tvTabPk, R.id.tvTabBackpack)
        tabs.forEachIndexed { index, id -> view.findViewById<View>(id).alpha = if (index == currentTab) 1f else 0.5f }
        // Every redraw drops the selection, and only a pending request selects a cell again, so
        // switching tabs leaves nothing selected.
        selectedGift = null
        selectedPack = null
        val cells: List<Cell>
        var selected = -1
        if (currentTab == TAB_BACKPACK) {
            cells = backpack.map { item ->
                Cell(name = item.name ?: "", sub = "x${item.num}", img = item.img, pack = item)
            }
            val grabId = pendingGrabId
            if (grabId != null && backpack.isNotEmpty()) {
                // Gives -1 when no item has that grab id; the request is still dropped, so nothing
                // is selected.
                selected = backpack.indexOfFirst { it.rucksackGrab?.grab_id == grabId }
                pendingGrabId = null
            }
        } else {
            val gifts = giftModel?.let { giftsOf(it, currentTab) } ?: emptyList()
            cells = gifts.map { gift ->
                Cell(name = gift.grab_name ?: "", sub = "${gift.grab_price ?: "0"}金币", img = gift.img, gift = gift)
            }
            // While the list is empty the request waits; an out-of-range request is dropped
            // without a selection, e.g. pending 9 with 8 gifts gives -1.
            if (pendingPosition >= 0 && gifts.isNotEmpty()) {
                selected = if (pendingPosition < gifts.size) pendingPosition else -1
                pendingPosition = -1
            }
        }
        adapter.setCells(cells, selected)
        // Keeps selectedGift or selectedPack in step with the highlight set by setCells.
        if (selected >= 0) onCellSelected(cells[selected])
        view.findViewById<View>(R.id.tvGiftEmpty).visibility = if (cells.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun onCellSelected(cell: Cell) {
        selectedGift = cell.gift
        selectedPack = cell.pack
    }

    private fun showSendTo() {
        rootView?.findViewById<TextView>(R.id.tvGiftSendTo)?.text = if (streamName.isEmpty()) "" else "送给 $streamName"
    }

    private fun showCount() {
        rootView?.findViewById<TextView>(R.id.tvGiftCount)?.text = "x${COUNTS[countIndex]}"
    }

    private fun showWealth() {
        val view = rootView ?: return
        view.findViewById<LinearLayout>(R.id.llGiftWealth).visibility = if (wealthShown) View.VISIBLE else View.GONE
        view.findViewById<TextView>(R.id.tvGiftWealthLevel).text = "财富等级 $wealthLev"
        view.findViewById<ProgressBar>(R.id.pbGiftWealth).progress = welPercent
    }

    private fun send() {
        val count = COUNTS[countIndex]
        val pack = selectedPack
        val gift = selectedGift
        when {
            // A backpack item is chosen first; otherwise a gift is paid for from the coin balance.
            pack != null -> sendFromBackpack(pack, count)
            gift != null -> {
                // Example: price "520", count 10 and balance "5000" give 5200 > 5000, so the user
                // is sent to recharge.
                val price = gift.grab_price?.toDoubleOrNull() ?: 0.0
                val balance = coins.toDoubleOrNull() ?: 0.0
                // Equal to the balance is still allowed.
                if (price * count > balance) {
                    ToastUtil.showText(context, "金币余额不足，请先充值")
                    listener?.onRecharge()
                } else {
                    // The receiver is always streamerUid, even when a streamerTid is set.
                    listener?.onSendGift(gift, count, streamerUid)
                }
            }
            else -> ToastUtil.showText(context, "请选择要赠送的礼物")
        }
    }

    /** Gifts held in the backpack are sent here; a safety charm goes to the room; the magic box opens in its chooser; other props are used on the streamer. */
    private fun sendFromBackpack(pack: PackbackPropModel, count: Int) {
        // Example: with 5 in the backpack and a count of 10, nothing is sent.
        if (count > pack.num) {
            ToastUtil.showText(context, "背包数量不足")
            return
        }
        if (pack.rucksackGrab != null) {
            // The count travels on the model itself; the result comes back through
            // rucksackBuyGrabWrapLiveData, which reports it and reloads the backpack.
            pack.selectNum = count
            val room = if (streamerTid.isNotEmpty()) streamerTid else streamerUid
            backPackViewModel.rucksackBuyGrab(streamerUid, room, pack, 0, streamerUid)
        } else if (pack.pid in SAFETY_CHARM_PIDS) {
            backpackListener?.onUseSafetyCharm(pack.pid)
        } else if (pack.pid == MAGIC_BOX_PID) {
            // The number of keys is read from the loaded backpack and is 0 when no key is held.
            val keys = backpack.firstOrNull { it.pid == MAGIC_KEY_PID }?.num ?: 0
            SelectMagicBoxDialog.newInstance(SelectMagicBoxBean(streamerUid, pack.pid, pack.num, keys)).show(childFragmentManager)
        } else {
            backPackViewModel.useProp(streamerUid, pack.pid, pack)
        }
    }

    /**
     * Any tab other than member or PK, including luxurious, maps to the luxurious list.
     */
    private fun giftsOf(model: NewGiftModel, tab: Int): List<GrabValueBean> = when (tab) {
        TAB_MEMBER -> model.grabs.memberlist
        TAB_PK -> model.grabs.pklist
        else -> model.grabs.luxuriouslist
    }

    /**
     * A substring match, so any gift whose name contains the word counts; a null name never
     * matches.
     */
    private fun isMaotai(name: String?) = name?.contains("茅台") == true

    private class Cell(
        val name: String,
        val sub: String,
        val img: String?,
        val gift: GrabValueBean? = null,
        val pack: PackbackPropModel? = null
    )

    /**
     * An inner class so that a cell click can call the fragment's onCellSelected.
     */
    private inner class GiftCellAdapter : RecyclerView.Adapter<GiftCellAdapter.Holder>() {
        private var cells: List<Cell> = emptyList()
        /**
         * Written only by setCells and by cell clicks; showSmallMaotaiAni reads it.
         */
        var selectedPosition = -1
            private set

        fun setCells(cells: List<Cell>, selected: Int) {
            this.cells = cells
            selectedPosition = selected
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_gift_panel, parent, false))

        override fun getItemCount(): Int = cells.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val cell = cells[position]
            holder.name.text = cell.name
            holder.sub.text = cell.sub
            // A cell without an image is cleared, so a recycled holder does not keep the previous
            // picture.
            if (!cell.img.isNullOrEmpty()) ImageLoader.load(holder.icon, cell.img) else holder.icon.setImageDrawable(null)
            // The selected cell gets a translucent white background; every other cell gets none.
            holder.itemView.setBackgroundColor(if (position == selectedPosition) 0x33FFFFFF else 0)
            holder.itemView.setOnClickListener {
                // Reads the holder's current position, since the bound position can be out of
                // date; NO_POSITION, for a cell being removed, ignores the click.
                val clicked = holder.adapterPosition
                if (clicked == RecyclerView.NO_POSITION) return@setOnClickListener
                val old = selectedPosition
                selectedPosition = clicked
                // Redraws both the old and the new cell, so only one highlight remains.
                if (old >= 0) notifyItemChanged(old)
                notifyItemChanged(selectedPosition)
                onCellSelected(cells[selectedPosition])
            }
        }

        inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val icon: ImageView = view.findViewById(R.id.ivGiftIcon)
            val name: TextView = view.findViewById(R.id.tvGiftName)
            val sub: TextView = view.findViewById(R.id.tvGiftPrice)
        }
    }

    companion object {
        const val TAB_LUXURIOUS = 0
        const val TAB_MEMBER = 1
        const val TAB_PK = 2
        const val TAB_BACKPACK = 3
        private const val COLUMNS = 4
        /** The magic box prop and its key (the key's id is the one SelectMagicBoxDialog counts). */
        private const val MAGIC_BOX_PID = "130"
        private const val MAGIC_KEY_PID = "131"
        private val SAFETY_CHARM_PIDS = listOf("96", "97", "98", "99")
        /**
         * The counts offered for one send; countIndex walks through them in order.
         */
        private val COUNTS = intArrayOf(1, 10, 66, 99, 188, 520, 1314)

        private const val KEY_MY_UID = "myUid"
        private const val KEY_MY_TID = "myTid"
        private const val KEY_STREAMER_UID = "streamerUid"
        private const val KEY_STREAMER_TID = "streamerTid"
        private const val KEY_STREAM_NAME = "streamName"
        private const val KEY_TAB = "defaultTabIndex"
        private const val KEY_WEALTH_LEV = "wealthLev"

        /**
         * Only the ids, the receiver's name, the first tab and the wealth level are used by the
         * panel; the other values are accepted for the provider's signature.
         */
        @JvmStatic
        fun newInstance(
            myUid: String?, myTid: String?, streamerUid: String?, streamerTid: String?, streamName: String?,
            hasBack: Boolean, isVideo: Boolean, defaultTabIndex: Int, isShowOnTime: Boolean, lodSuid: String?,
            mCurrentRole: Int, started: Int, wealthLev: Int, closeLevel: Int
        ): GiftAminViewFragment {
            val fragment = GiftAminViewFragment()
            // Only these values go into the arguments, and onCreate reads them back under the same
            // keys.
            fragment.arguments = Bundle().apply {
                putString(KEY_MY_UID, myUid)
                putString(KEY_MY_TID, myTid)
                putString(KEY_STREAMER_UID, streamerUid)
                putString(KEY_STREAMER_TID, streamerTid)
                putString(KEY_STREAM_NAME, streamName)
                putInt(KEY_TAB, defaultTabIndex)
                putInt(KEY_WEALTH_LEV, wealthLev)
            }
            return fragment
        }
    }
}
