package org.dravenex.szmjtv.activity

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.dravenex.app.util.HttpUtils
import org.dravenex.player.R
import org.dravenex.szmjtv.databinding.ActivityMainBinding
import org.dravenex.szmjtv.filter.PathHelper
import org.dravenex.szmjtv.focus.FocusController
import org.dravenex.szmjtv.focus.FocusHighlighter
import org.dravenex.szmjtv.fragment.BaseFragment
import org.dravenex.szmjtv.fragment.IWantToStFragment
import org.dravenex.szmjtv.fragment.ReadmeFragment
import org.dravenex.szmjtv.fragment.StSaveLifeFragment
import org.dravenex.szmjtv.fragment.XtrZbFragment
import org.dravenex.szmjtv.fragment.ZxAudioFragment
import org.dravenex.szmjtv.fragment.ZxVideoFragment
import org.dravenex.szmjtv.tablayout.TvTabLayout

/**
 * The launcher screen: waits for a usable path, loads the program data, then shows one fragment
 * per tab and routes the remote's D-pad keys between the tab bar and the fragments.
 */
class MainActivity : BaseActivity(), BaseFragment.FocusProvider {

    private lateinit var binding: ActivityMainBinding
    private lateinit var focusHighlighter: FocusHighlighter
    private val fragments = arrayOfNulls<BaseFragment>(TAB_TITLES.size)
    private var currentTab = -1

    /** Fragments are built again from freshly loaded data, so none is restored. */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(null)
        loadData()
    }

    override fun createContentView(): View {
        binding = ActivityMainBinding.inflate(layoutInflater)
        focusHighlighter = FocusHighlighter(binding.root.findViewById(R.id.space))
        showLoading("正在查找可用通道，请稍候...", true)
        return binding.root
    }

    override fun provideFocusHandler(): FocusController = focusHighlighter

    fun restartActivity() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    private fun loadData() {
        lifecycleScope.launch {
            val pathHelper = PathHelper.getInstance()
            while (true) {
                val state = pathHelper.state
                when {
                    state == 0 -> pathHelper.init()
                    state == 115 -> break
                    state in 101..104 && pathHelper.mediaYmCount > 0 -> break
                    state == 120 -> {
                        showLoading("没有获取到通道数据，请检查网络后再试。", false)
                        return@launch
                    }
                    state == 121 -> {
                        showLoading("没有找到可用的通道，请换个时间再使用。", false)
                        return@launch
                    }
                }
                delay(POLL_INTERVAL)
            }
            showLoading("正在加载节目数据，请稍候...", true)
            val result = HttpUtils.dispatchSzzdV1JsonBySuspend()
            if (!result.first) {
                showLoading("节目数据加载失败：" + result.second, false)
                return@launch
            }
            binding.loadingState.layout.visibility = View.GONE
            setupTabs()
        }
    }

    private fun showLoading(message: String, busy: Boolean) {
        val loading = binding.loadingState
        loading.layout.visibility = View.VISIBLE
        loading.layout.findViewById<View>(R.id.pbProgress)?.visibility = if (busy) View.VISIBLE else View.GONE
        loading.messageView.text = message
    }

    private fun setupTabs() {
        val tabs = binding.tabLayout
        TAB_TITLES.forEach { tabs.addTab(it) }
        tabs.setOnTabSelectedListener(TvTabLayout.OnTabSelectedListener { showTab(it) })
        tabs.selectTab(0)
        tabs.requestFocus()
    }

    /**
     * Kotlin reads `X.Companion` on the Java fragments as their nested class, not their static
     * field, so those three are built with the constructor their factory calls.
     */
    private fun createFragment(index: Int): BaseFragment = when (index) {
        0 -> XtrZbFragment.create()
        1 -> ZxAudioFragment()
        2 -> ZxVideoFragment()
        3 -> IWantToStFragment.createInstance()
        4 -> StSaveLifeFragment()
        else -> ReadmeFragment.factory.create()
    }

    /** Shows the fragment of tab [index] in R.id.content and hides the one shown before. */
    private fun showTab(index: Int) {
        if (index == currentTab) return
        val fragment = fragments[index] ?: createFragment(index).also { fragments[index] = it }
        val transaction = supportFragmentManager.beginTransaction()
        fragments.getOrNull(currentTab)?.let { transaction.hide(it) }
        if (fragment.isAdded) transaction.show(fragment) else transaction.add(R.id.content, fragment)
        transaction.commitNowAllowingStateLoss()
        currentTab = index
        if (fragment is ReadmeFragment) fragment.onShown()
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN && routeKey(event)) return true
        return super.dispatchKeyEvent(event)
    }

    /**
     * Moves focus between the tab bar and the shown fragment through the fragments' focus methods.
     * Returns false to leave the key to the default focus search.
     */
    private fun routeKey(event: KeyEvent): Boolean {
        val fragment = fragments.getOrNull(currentTab) ?: return false
        val keyCode = event.keyCode
        if (binding.tabLayout.hasFocus()) {
            if (keyCode != KeyEvent.KEYCODE_DPAD_DOWN) return false
            return when (fragment) {
                is XtrZbFragment -> requestFocusIn(fragment, R.id.rvXtrChannel)
                is ZxAudioFragment -> requestFocusIn(fragment, R.id.rvZxMediaCategory)
                is ZxVideoFragment -> {
                    fragment.requestListFocus()
                    true
                }
                else -> false
            }
        }
        return when (fragment) {
            is XtrZbFragment -> routeXtrKey(fragment, keyCode)
            is ZxAudioFragment -> {
                if (keyCode != KeyEvent.KEYCODE_DPAD_RIGHT || !hasFocusIn(fragment, R.id.rvZxMediaCategory)) return false
                super.dispatchKeyEvent(event)
                fragment.selectFirstVideoOfCategory()
                true
            }
            is ZxVideoFragment -> {
                if (keyCode != KeyEvent.KEYCODE_DPAD_RIGHT || !fragment.isCategoryListFocused()) return false
                super.dispatchKeyEvent(event)
                fragment.selectVideoWhenIdle()
                true
            }
            else -> false
        }
    }

    /**
     * Up from the first channel or from the resolution buttons goes back to the tab bar; left and
     * right step between the channel list, the resolution buttons and the guide.
     */
    private fun routeXtrKey(fragment: XtrZbFragment, keyCode: Int): Boolean = when (keyCode) {
        KeyEvent.KEYCODE_DPAD_UP -> {
            if (fragment.isListFocusedBeyondFirst() || fragment.isGuideFocused() || !fragment.clearFocusIfInside()) {
                false
            } else {
                binding.tabLayout.requestFocus()
            }
        }
        KeyEvent.KEYCODE_DPAD_LEFT -> {
            if (fragment.isGuideFocused() || fragment.isAnyButtonFocused()) {
                fragment.moveFocusUp()
                true
            } else false
        }
        KeyEvent.KEYCODE_DPAD_RIGHT -> {
            if (fragment.isListFocused() || fragment.isAnyButtonFocused()) {
                fragment.moveFocusDown()
                true
            } else false
        }
        else -> false
    }

    private fun requestFocusIn(fragment: BaseFragment, id: Int): Boolean =
        fragment.view?.findViewById<View>(id)?.requestFocus() == true

    private fun hasFocusIn(fragment: BaseFragment, id: Int): Boolean =
        fragment.view?.findViewById<View>(id)?.hasFocus() == true

    private companion object {
        const val POLL_INTERVAL = 300L
        val TAB_TITLES = arrayOf("直播", "音频", "视频", "我要声明", "链接", "说明")
    }
}
