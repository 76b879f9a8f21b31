// Hand-written stand-in for the MoxyReflector that moxy-compiler generates: maps the app's own binders and view states.
package com.arellomobile.mvp;

import com.lanranix.article.ArticleActivity;
import com.lanranix.article.ArticleActivityInjector;
import com.lanranix.article.ArticleComponent;
import com.lanranix.article.ArticlePresenter;
import com.lanranix.articles.ArticleListPresenter;
import com.lanranix.articles.ArticlePresenterFactory;
import com.lanranix.articles.ArticlePresenterProvider;
import com.lanranix.articles.NewsFragment;
import com.lanranix.bookmarks.BookmarksActivityInjector;
import com.lanranix.bookmarks.BookmarksComponent;
import com.lanranix.bookmarks.BookmarksFragment;
import com.lanranix.bookmarks.BookmarksPresenter;
import com.lanranix.document.DocumentActivity;
import com.lanranix.document.DocumentActivityPresenterBinder;
import com.lanranix.document.DocumentPresenter;
import com.lanranix.document.DocumentViewStateProvider;
import com.lanranix.events.EventListPresenter;
import com.lanranix.events.EventsActivity;
import com.lanranix.events.EventsPresenterFactory;
import com.lanranix.events.EventsPresenterProvider;
import com.lanranix.events2.EventsActivityPresenterBinder;
import com.lanranix.events2.EventsPresenter;
import com.lanranix.events2.EventsViewStateProvider;
import com.lanranix.events2.GamesFragment;
import com.lanranix.feedback.FeedbackActivity;
import com.lanranix.feedback.FeedbackPresenter;
import com.lanranix.feedback.FeedbackPresenterModule;
import com.lanranix.feedback.FeedbackPresenterProvider;
import com.lanranix.main.MainActivity;
import com.lanranix.main.MainPresenter;
import com.lanranix.main.MainPresenterModule;
import com.lanranix.main.MainPresenterProvider;
import com.lanranix.settings.SettingsActivity;
import com.lanranix.settings.SettingsPresenter;
import com.lanranix.settings.SettingsPresenterFactory;
import com.lanranix.settings.SettingsPresenterProvider;
import com.lanranix.splash.SplashActivity;
import com.lanranix.splash.SplashPresenter;
import com.lanranix.splash.SplashPresenterFactory;
import com.lanranix.splash.SplashPresenterProvider;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds three static maps keyed by Class. The first two are filled only in the static initializer
 * and then read without locking, which is safe because class initialization makes them visible to
 * every thread. The strategy cache grows at run time under a lock.
 */
public final class MoxyReflector {

    /**
     * Lookups match the exact class, so a subclass of a mapped presenter finds no entry.
     */
    private static final Map<Class<?>, ViewStateProvider> sViewStateProviders = new HashMap<>();
    /**
     * Each value is an immutable Collections.singletonList, so callers can read it, but add or
     * remove throws UnsupportedOperationException.
     */
    private static final Map<Class<?>, List<Object>> sPresenterBinders = new HashMap<>();
    /**
     * Only getStrategy touches this map, always inside synchronized (sStrategies).
     */
    private static final Map<Class<?>, Object> sStrategies = new HashMap<>();

    static {
        // Each provider is created once here and reused for every lookup of its key; a second put
        // with the same key would replace the first.
        sViewStateProviders.put(MainPresenter.class, new MainPresenterProvider());
        sViewStateProviders.put(SplashPresenter.class, new SplashPresenterFactory());
        sViewStateProviders.put(ArticleListPresenter.class, new ArticlePresenterFactory());
        sViewStateProviders.put(BookmarksPresenter.class, new BookmarksComponent());
        sViewStateProviders.put(ArticlePresenter.class, new ArticleComponent());
        sViewStateProviders.put(EventListPresenter.class, new EventsPresenterFactory());
        sViewStateProviders.put(EventsPresenter.class, new EventsViewStateProvider());
        sViewStateProviders.put(FeedbackPresenter.class, new FeedbackPresenterProvider());
        sViewStateProviders.put(SettingsPresenter.class, new SettingsPresenterFactory());
        sViewStateProviders.put(DocumentPresenter.class, new DocumentViewStateProvider());

        // Binders are likewise created once at class load, so every caller asking for a view class
        // receives the same binder object.
        sPresenterBinders.put(MainActivity.class, Collections.<Object>singletonList(new MainPresenterModule()));
        sPresenterBinders.put(SplashActivity.class, Collections.<Object>singletonList(new SplashPresenterProvider()));
        sPresenterBinders.put(NewsFragment.class, Collections.<Object>singletonList(new ArticlePresenterProvider()));
        sPresenterBinders.put(BookmarksFragment.class, Collections.<Object>singletonList(new BookmarksActivityInjector()));
        sPresenterBinders.put(ArticleActivity.class, Collections.<Object>singletonList(new ArticleActivityInjector()));
        sPresenterBinders.put(EventsActivity.class, Collections.<Object>singletonList(new EventsPresenterProvider()));
        sPresenterBinders.put(GamesFragment.class, Collections.<Object>singletonList(new EventsActivityPresenterBinder()));
        sPresenterBinders.put(FeedbackActivity.class, Collections.<Object>singletonList(new FeedbackPresenterModule()));
        sPresenterBinders.put(SettingsActivity.class, Collections.<Object>singletonList(new SettingsPresenterProvider()));
        sPresenterBinders.put(DocumentActivity.class, Collections.<Object>singletonList(new DocumentActivityPresenterBinder()));
    }

    /** A new view state for the presenter class, or null when it has none. */
    public static Object getViewState(Class<?> presenterClass) {
        // An unmapped class or a null argument finds no provider, since HashMap accepts null keys,
        // so the method returns null without calling anything.
        ViewStateProvider provider = sViewStateProviders.get(presenterClass);
        return provider == null ? null : provider.getViewState();
    }

    /** The binders of the view container class, or null when it has none. */
    public static List<Object> getPresenterBinders(Class<?> delegated) {
        // Returns the stored list itself, or null for an unmapped class, never an empty list.
        return sPresenterBinders.get(delegated);
    }

    /** One shared instance per strategy class; null if it cannot be made, so ViewCommands reports it. */
    public static Object getStrategy(Class<?> strategyClass) {
        // Locking makes the check and the creation one atomic step, so two threads asking for the
        // same class still get one shared instance.
        synchronized (sStrategies) {
            Object strategy = sStrategies.get(strategyClass);
            if (strategy == null) {
                try {
                    // Needs an accessible no-argument constructor. Anything that constructor
                    // throws escapes unwrapped and leaves nothing cached; a null strategyClass
                    // fails here with NullPointerException.
                    strategy = strategyClass.newInstance();
                } catch (InstantiationException | IllegalAccessException e) {
                    // Failures are not cached, so every later call for this class tries
                    // construction again.
                    return null;
                }
                // Stored only after construction succeeds, so two calls for the same class return
                // the identical object.
                sStrategies.put(strategyClass, strategy);
            }
            return strategy;
        }
    }
}
