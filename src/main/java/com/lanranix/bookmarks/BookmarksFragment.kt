/*
 * Shows the user's bookmarked articles in a RecyclerView and acts as the BookmarksView for a
 * BookmarksPresenter. Taps on an article, bookmark or share button, retry buttons,
 * swipe-to-refresh and scrolling to the end of the list are all passed to the presenter. The
 * presenter calls back into the view methods here, which update the adapter, the progress bar and
 * the error and empty-list layouts. Adapter changes are posted to the RecyclerView's queue, so
 * they run in the order they were requested. An article opened from the list is started for a
 * result, and it is removed from the list if it comes back no longer bookmarked.
 */
package com.lanranix.bookmarks

import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.preference.PreferenceManager
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.Toast
import com.arellomobile.mvp.MvpAppCompatFragment
import com.lanranix.App
import com.lanranix.R
import com.lanranix.analytics.AnalyticsTracker
import com.lanranix.article.ArticleActivity
import com.lanranix.base.ErrorSource
import com.lanranix.base.LayoutSize
import com.lanranix.base.adapter.EndlessScrollListener
import com.lanranix.model.ListItem
import com.lanranix.cache.AppPreferences
import com.lanranix.cache.ArticleCache
import com.lanranix.cache.BookmarksCache
import com.lanranix.cache.LanguageCache
import com.lanranix.cache.LocaleCache
import com.lanranix.cache.NewsStateCache
import com.lanranix.article.delegates.ArticleAdapter
import com.lanranix.utils.createShareIntent
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_bookmarks.*
import org.jetbrains.anko.intentFor

/**
 * Фрагмент с закладками
 */
class BookmarksFragment : MvpAppCompatFragment(), BookmarksView, SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Адаптер списка
     */
    private val articlesAdapter by lazy(LazyThreadSafetyMode.NONE) {
        // The adapter is built lazily because Kotlin runs property initializers in declaration
        // order, and the handler lambdas it takes are declared below it; building it eagerly would
        // pass them before they are assigned. NONE skips synchronization, so it must only be
        // touched from the main thread.
        ArticleAdapter(layoutInflater, onArticleClick, onBookmarkToggle, onShareClick, onAdItemViewed, onRetry)
    }

    /**
     * Презентер фрагмента
     */
    lateinit var presenter: BookmarksPresenter

    /**
     * Нажатие на статью
     */
    private val onArticleClick: (View, Int) -> Unit = { _, position ->
        articlesAdapter.getItem(position)?.apply { presenter.onItemClick(id) }
    }

    /**
     * Нажатие кнопки закладки
     */
    private val onBookmarkToggle: (View, Int) -> Unit = { view, position ->
        articlesAdapter.getItem(position)
                ?.apply { presenter.setBookmarked(id, (view as? CheckBox)?.isChecked ?: false) }
    }

    /**
     * Нажатие кнопки шаринга
     */
    private val onShareClick: (View, Int) -> Unit = { _, position ->
        articlesAdapter.getItem(position)?.apply { presenter.shareArticle(id) }
    }

    /**
     * Обработчик выбора позиции, ничего не делает
     */
    private val onAdItemViewed: (Int) -> Unit = {}

    /**
     * Обработчик повтора запроса
     */
    private val onRetry: () -> Unit = { presenter.retry() }

    /**
     * Создание разметки фрагмента
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?) =
            inflater.inflate(R.layout.fragment_bookmarks, container, false)

    /**
     * Создание презентера фрагмента
     */
    fun createPresenter() =
            BookmarksPresenter(ArticleCache, NewsStateCache,
                    LocaleCache, BookmarksCache, LanguageCache,
                    AppPreferences, CompositeDisposable(), AnalyticsTracker, false,
                    App.deviceToken)

    /**
     * Настройка представления фрагмента
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Preference changes are watched only while the view exists; onDestroyView undoes this
        // registration.
        super.onViewCreated(view, savedInstanceState)
        with(PreferenceManager.getDefaultSharedPreferences(activity)) {
            registerOnSharedPreferenceChangeListener(this@BookmarksFragment)
        }

        // Список статей
        with(recyclerView) {
            // Inside this block, this is the layout manager; setHasFixedSize and adapter are not
            // members of it, so they resolve to the outer recyclerView receiver.
            with(LinearLayoutManager(context)) {
                layoutManager = this
                setHasFixedSize(true)
                adapter = articlesAdapter
                // The scroll listener is given the same layout manager and asks the presenter for
                // the next page when it decides the end of the list is near.
                addOnScrollListener(object : EndlessScrollListener(this) {

                    override fun onLoadMore() {
                        presenter.loadNextPage()
                    }

                })
            }
        }

        // Обновление списка свайпом
        swipeRefreshLayout
                .apply { setOnRefreshListener { presenter.refresh() } }
    }

    /**
     * Уничтожение представления и отписка от изменений настроек
     */
    override fun onDestroyView() {
        // Unregistering before super ends the listener's lifetime together with the view, so a
        // later preference change cannot reach the presenter while the view is being torn down.
        with(PreferenceManager.getDefaultSharedPreferences(activity)) {
            unregisterOnSharedPreferenceChangeListener(this@BookmarksFragment)
        }
        super.onDestroyView()
    }

    /**
     * Возврат на экран
     */
    override fun onResume() {
        super.onResume()
        // The presenter is a lateinit property read by every handler here, so it has to be
        // assigned before the fragment resumes or any listener fires; otherwise Kotlin throws
        // UninitializedPropertyAccessException.
        presenter.onViewResumed()
    }

    /**
     * Уход с экрана
     */
    override fun onPause() {
        super.onPause()
        // Leaving the screen is when the screen view is reported to analytics.
        presenter.trackScreenView()
    }

    /**
     * Изменение настроек
     */
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        // A null key is turned into an empty string, so the presenter always receives a non-null
        // key.
        presenter.onPreferenceChanged(key ?: "")
    }

    /**
     * Показать индикатор обновления
     */
    override fun showRefreshIndicator(state: Boolean) {
        swipeRefreshLayout.isRefreshing = state
    }

    /**
     * Показать список
     */
    override fun clearArticles() {
        // Posting, rather than clearing directly, keeps this clear in order with later posted
        // additions and removals.
        recyclerView.post {
            articlesAdapter.clear()
        }
    }

    /**
     * Показать состояние изменения закладок
     */
    override fun setBookmarked(position: Int, bookmarked: Boolean) {
        recyclerView.post {
            articlesAdapter.setBookmarked(position, bookmarked)
        }
    }

    /**
     * Показать изменение состояния закладки
     */
    override fun setViewed(position: Int, viewed: Boolean) {
        recyclerView.post {
            articlesAdapter.setRead(position, viewed)
        }
    }

    /**
     * Показать список закладок
     */
    override fun showArticles(items: List<ListItem.Article>) {
        // Adapter changes are posted to the UI thread and run in the order they were posted, so
        // clear() from clearArticles runs before any items posted after it.
        recyclerView.post {
            articlesAdapter.addItems(items)
        }
    }

    /**
     * Показать индикатор загрузки
     */
    override fun showLoadingIndicator(state: Boolean) {
        progressBar
                .visibility = if (state) View.VISIBLE else View.GONE
    }

    /**
     * Показать индикатор подкачки статей
     */
    override fun showPagingIndicator(state: Boolean) {
        recyclerView.post {
            articlesAdapter.setLoadingVisible(state)
        }
    }

    /**
     * Показать экран ошибки
     */
    override fun showError(errorType: ErrorSource) {
        when (errorType) {
            ErrorSource.SERVER -> errorMessage.text = getString(R.string.error_server)
            ErrorSource.NETWORK -> errorMessage.text = getString(R.string.error_network)
        }

        // The retry listener is attached only the first time the error screen is shown; repeated
        // errors reuse it.
        if (!errorRefresh.hasOnClickListeners()) {
            errorRefresh
                    .setOnClickListener { presenter.retry() }
        }

        errorLayout
                .visibility = View.VISIBLE
    }

    /**
     * Показать сообщение об ошибке обновления
     */
    override fun showRefreshError(errorType: ErrorSource) {
        when (errorType) {
            // requireActivity throws IllegalStateException if the fragment is not attached when a
            // refresh error arrives.
            ErrorSource.SERVER -> requireActivity()
                    .let { Toast.makeText(it, R.string.error_server, Toast.LENGTH_SHORT).apply { show() } }
            ErrorSource.NETWORK -> requireActivity()
                    .let { Toast.makeText(it, R.string.error_network, Toast.LENGTH_SHORT).apply { show() } }
        }
    }

    /**
     * Показать/скрыть кнопку "Повторить"
     */
    override fun setPagingError(state: Boolean) {
        recyclerView.post {
            articlesAdapter.setRetryVisible(state)
        }
    }

    /**
     * Закладок нет
     */
    override fun showNoArticles() {
        noBookmarksLayout
                .visibility = View.VISIBLE
    }

    /**
     * Получение результата из окна статьи
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_BOOKMARK_CODE -> when (resultCode) {
                Activity.RESULT_OK -> data?.let {
                    // The result uses the same extra keys that openArticle sets. A missing extra
                    // falls back to 0 and false, so a result without the bookmark flag counts as
                    // unbookmarked.
                    val articleId = data.getIntExtra("extra_article_id", 0)
                    val isBookmarked = data.getBooleanExtra("extra_bookmarked", false)
                    // Only an article that is no longer bookmarked is dropped. For example, a
                    // result with extra_bookmarked false triggers a removal, while true leaves the
                    // list unchanged.
                    if (!isBookmarked) removeArticle(articleId)
                }
            }
        }
    }

    /**
     * Удалить статью
     */
    override fun removeArticle(position: Int) {
        recyclerView.post {
            articlesAdapter.removeArticle(position)
            // The emptiness check runs inside the same posted block, after the removal, so
            // removing the last item shows the empty-bookmarks layout.
            if (articlesAdapter.items.isEmpty()) showNoArticles()
        }
    }

    /**
     * Показать окно "Поделиться"
     */
    override fun showShareIntent(shareText: String) {
        val title = getString(R.string.share_via)
        // The share text is wrapped by createShareIntent with a localized title.
        startActivity(createShareIntent(shareText, title))
    }

    /**
     * Скрыть экран ошибки
     */
    override fun hideError() {
        errorLayout
                .visibility = View.GONE
        // Hiding the error also hides the empty-bookmarks layout, so one call clears both overlays
        // before new content is shown.
        noBookmarksLayout.visibility = View.GONE
    }

    /**
     * Открыть статью
     */
    override fun openArticle(articleId: Int, bookmarked: Boolean) {
        // The article id and bookmark state are sent as extras, and REQUEST_BOOKMARK_CODE routes
        // the returned result back to onActivityResult.
        startActivityForResult(
                requireActivity().intentFor<ArticleActivity>(
                        "extra_article_id" to articleId,
                        "extra_bookmarked" to bookmarked),
                REQUEST_BOOKMARK_CODE)
    }

    /**
     * Изменить отображение новостей
     */
    override fun showViewMode(viewMode: LayoutSize, enabled: Boolean) {
        // The view-mode change is queued behind any pending adapter updates.
        recyclerView.post {
            articlesAdapter.setViewMode(viewMode, enabled)
        }
    }

    /**
     * REQUEST_BOOKMARK_CODE is private, so only this fragment matches it against results;
     * newInstance just calls the no-argument constructor, so callers pass no arguments.
     */
    companion object {

        /**
         * Код перехода на статью
         */
        private const val REQUEST_BOOKMARK_CODE = 12

        /**
         * Создание фрагмента закладок
         */
        fun newInstance() = BookmarksFragment()

    }

}
