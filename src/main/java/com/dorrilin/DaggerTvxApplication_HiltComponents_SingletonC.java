/*
 * Builds the app's object graph as a tree of Hilt components. One application-wide component owns
 * every long-lived service. An activity-retained component hangs off it, and activity, fragment,
 * view, ViewModel and service components sit below. Each child builder receives its parent
 * components plus one runtime value (activity, fragment, view, saved-state handle or service), and
 * checks that value was set before building. Singletons are made lazily through integer-keyed
 * switching providers wrapped in DoubleCheck, so each is built once on first request and then
 * shared by every ViewModel and activity. ViewModels, use cases and DAOs are built anew on each
 * request from those shared singletons.
 */
package com.dorrilin;

import android.app.Activity;
import android.app.Service;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.dorrilin.core.AppForegroundState;
import com.dorrilin.core.coroutines.DispatcherModule_ProvideDefaultDispatcherFactory;
import com.dorrilin.core.coroutines.DispatcherModule_ProvideIoDispatcherFactory;
import com.dorrilin.core.crypto.RsaLicenseVerifier;
import com.dorrilin.core.device.AndroidDeviceIdProvider;
import com.dorrilin.core.time.NowProvider;
import com.dorrilin.data.license.LicenseApi;
import com.dorrilin.data.license.LicenseApiFactory;
import com.dorrilin.data.local.AppDatabase;
import com.dorrilin.data.local.dao.CatalogDao;
import com.dorrilin.data.local.dao.EpgDao;
import com.dorrilin.data.local.dao.FavoriteDao;
import com.dorrilin.data.local.dao.PlaybackDao;
import com.dorrilin.data.local.dao.ProfileDao;
import com.dorrilin.data.local.dao.ProfileEndpointDao;
import com.dorrilin.data.repository.AccountRepositoryImpl;
import com.dorrilin.data.repository.CatalogRepositoryImpl;
import com.dorrilin.data.repository.EpgRepositoryImpl;
import com.dorrilin.data.repository.FavoritesRepositoryImpl;
import com.dorrilin.data.repository.LicenseRepositoryImpl;
import com.dorrilin.data.repository.PlaybackRepositoryImpl;
import com.dorrilin.data.repository.ProfileRepositoryImpl;
import com.dorrilin.data.security.EncryptedCredentialStore;
import com.dorrilin.data.security.EncryptedLicenseStore;
import com.dorrilin.data.settings.AppSettings;
import com.dorrilin.data.source.ActiveEndpointStore;
import com.dorrilin.data.source.ConnectionValidator;
import com.dorrilin.data.source.DefaultIptvDataSourceProvider;
import com.dorrilin.data.source.FailoverManager;
import com.dorrilin.data.source.IronEndpointsSync;
import com.dorrilin.data.source.xtream.XtreamApiFactory;
import com.dorrilin.data.update.UpdateRepository;
import com.dorrilin.di.DatabaseModule_ProvideCatalogDaoFactory;
import com.dorrilin.di.DatabaseModule_ProvideDatabaseFactory;
import com.dorrilin.di.DatabaseModule_ProvideEpgDaoFactory;
import com.dorrilin.di.DatabaseModule_ProvideFavoriteDaoFactory;
import com.dorrilin.di.DatabaseModule_ProvidePlaybackDaoFactory;
import com.dorrilin.di.DatabaseModule_ProvideProfileDaoFactory;
import com.dorrilin.di.DatabaseModule_ProvideProfileEndpointDaoFactory;
import com.dorrilin.di.LicenseModule;
import com.dorrilin.di.LicenseModule_ProvideLicenseApiFactory;
import com.dorrilin.di.LicenseModule_ProvideNowProviderFactory;
import com.dorrilin.di.NetworkModule_ProvideJsonFactory;
import com.dorrilin.di.NetworkModule_ProvideOkHttpClientFactory;
import com.dorrilin.domain.usecase.AuthenticateUseCase;
import com.dorrilin.domain.usecase.ConnectionLimitUseCase;
import com.dorrilin.domain.usecase.DeleteProfileUseCase;
import com.dorrilin.domain.usecase.FindProfileByIdentityUseCase;
import com.dorrilin.domain.usecase.GetMovieInfoUseCase;
import com.dorrilin.domain.usecase.GetResumeUseCase;
import com.dorrilin.domain.usecase.GetSeriesInfoUseCase;
import com.dorrilin.domain.usecase.LogoutUseCase;
import com.dorrilin.domain.usecase.MarkWatchedUseCase;
import com.dorrilin.domain.usecase.ObserveActiveProfileIdUseCase;
import com.dorrilin.domain.usecase.ObserveActiveProfileUseCase;
import com.dorrilin.domain.usecase.ObserveCategoriesUseCase;
import com.dorrilin.domain.usecase.ObserveFavoritesUseCase;
import com.dorrilin.domain.usecase.ObserveLastChannelUseCase;
import com.dorrilin.domain.usecase.ObserveLiveStreamsUseCase;
import com.dorrilin.domain.usecase.ObserveMoviesUseCase;
import com.dorrilin.domain.usecase.ObserveNowNextUseCase;
import com.dorrilin.domain.usecase.ObserveProfilesUseCase;
import com.dorrilin.domain.usecase.ObserveRecentChannelsUseCase;
import com.dorrilin.domain.usecase.ObserveRecentVodUseCase;
import com.dorrilin.domain.usecase.ObserveResumeMapUseCase;
import com.dorrilin.domain.usecase.ObserveSeriesUseCase;
import com.dorrilin.domain.usecase.ObserveWatchedUseCase;
import com.dorrilin.domain.usecase.RecordWatchUseCase;
import com.dorrilin.domain.usecase.RefreshCategoriesUseCase;
import com.dorrilin.domain.usecase.RefreshLiveStreamsUseCase;
import com.dorrilin.domain.usecase.RefreshMoviesUseCase;
import com.dorrilin.domain.usecase.RefreshSeriesUseCase;
import com.dorrilin.domain.usecase.RefreshShortEpgUseCase;
import com.dorrilin.domain.usecase.SaveResumeUseCase;
import com.dorrilin.domain.usecase.SetActiveProfileUseCase;
import com.dorrilin.domain.usecase.SetLastChannelUseCase;
import com.dorrilin.domain.usecase.ToggleFavoriteUseCase;
import com.dorrilin.domain.usecase.UpsertProfileUseCase;
import com.dorrilin.feature.connection.ConnectionViewModel;
import com.dorrilin.feature.connection.ConnectionViewModel_HiltModules;
import com.dorrilin.feature.home.HomeViewModel;
import com.dorrilin.feature.home.HomeViewModel_HiltModules;
import com.dorrilin.feature.home.ProfileManagerViewModel;
import com.dorrilin.feature.home.ProfileManagerViewModel_HiltModules;
import com.dorrilin.feature.license.LicenseViewModel;
import com.dorrilin.feature.license.LicenseViewModel_HiltModules;
import com.dorrilin.feature.live.LiveViewModel;
import com.dorrilin.feature.live.LiveViewModel_HiltModules;
import com.dorrilin.feature.vod.FavoritesViewModel;
import com.dorrilin.feature.vod.FavoritesViewModel_HiltModules;
import com.dorrilin.feature.vod.KidsViewModel;
import com.dorrilin.feature.vod.KidsViewModel_HiltModules;
import com.dorrilin.feature.vod.MovieDetailViewModel;
import com.dorrilin.feature.vod.MovieDetailViewModel_HiltModules;
import com.dorrilin.feature.vod.MoviesViewModel;
import com.dorrilin.feature.vod.MoviesViewModel_HiltModules;
import com.dorrilin.feature.vod.SeriesDetailViewModel;
import com.dorrilin.feature.vod.SeriesDetailViewModel_HiltModules;
import com.dorrilin.feature.vod.SeriesViewModel;
import com.dorrilin.feature.vod.SeriesViewModel_HiltModules;
import com.dorrilin.feature.vod.VodPlayerViewModel;
import com.dorrilin.feature.vod.VodPlayerViewModel_HiltModules;
import com.dorrilin.feature.vod.VodSearchViewModel;
import com.dorrilin.feature.vod.VodSearchViewModel_HiltModules;
import com.dorrilin.player.Media3PlayerController;
import com.dorrilin.player.SwitchablePlayerController;
import com.dorrilin.player.VlcPlayerController;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.LazyClassKeyMap;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import java.util.Map;
import java.util.Set;

import kotlinx.serialization.json.Json;

import okhttp3.OkHttpClient;

/**
 * The outer class only hosts the static builder and the nested component, builder and provider
 * classes. Its private constructor and the absence of any internal construction mean it is never
 * instantiated; callers reach the graph only through builder().
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation",
    "nullness:initialization.field.uninitialized"
})
public final class DaggerTvxApplication_HiltComponents_SingletonC  {
  private DaggerTvxApplication_HiltComponents_SingletonC() {
  }

  // Returns a fresh Builder on every call. applicationContextModule(...) must be called on it
  // before build(), or build() fails.
  public static Builder builder() {
    return new Builder();
  }

  // Collects the one module the root graph needs: the source of the application Context for every
  // singleton that takes one. Those are the players, settings, database, encrypted stores, update
  // repository and device-id source.
  public static final class Builder {
    /**
     * Stays null until the setter runs; build() checks it rather than letting a null reach
     * SingletonCImpl.
     */
    private ApplicationContextModule applicationContextModule;

    private Builder() {
    }

    /**
     * checkNotNull rejects a null module at once with a NullPointerException, so the error points
     * at the caller rather than at build(). Calling the setter twice keeps the last module.
     */
    public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    /**
     * checkBuilderRequirement throws IllegalStateException when the module was never set, so a
     * SingletonCImpl never exists without a Context source. Each build() creates a separate root
     * graph with its own singletons, so two calls yield two graphs that share nothing.
     */
    public TvxApplication_HiltComponents.SingletonC build() {
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      return new SingletonCImpl(applicationContextModule);
    }
  }

  // Makes activity-retained components under one fixed root graph. The root is bound at
  // construction by SingletonCImpl; only the saved-state holder is left for the caller.
  private static final class ActivityRetainedCBuilder implements TvxApplication_HiltComponents.ActivityRetainedC.Builder {
    private final SingletonCImpl singletonCImpl;

    /**
     * Null until savedStateHandleHolder(...) is called; build() refuses to proceed while it is
     * still null.
     */
    private SavedStateHandleHolder savedStateHandleHolder;

    private ActivityRetainedCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ActivityRetainedCBuilder savedStateHandleHolder(
        SavedStateHandleHolder savedStateHandleHolder) {
      this.savedStateHandleHolder = Preconditions.checkNotNull(savedStateHandleHolder);
      return this;
    }

    /**
     * Throws IllegalStateException if no holder was set. Otherwise it returns a retained component
     * whose singletons are the root graph's, not copies.
     */
    @Override
    public TvxApplication_HiltComponents.ActivityRetainedC build() {
      Preconditions.checkBuilderRequirement(savedStateHandleHolder, SavedStateHandleHolder.class);
      return new ActivityRetainedCImpl(singletonCImpl, savedStateHandleHolder);
    }
  }

  // Builder for per-activity components. Both parents are fixed when ActivityRetainedCImpl creates
  // it, so only the Activity remains for the caller to supply.
  private static final class ActivityCBuilder implements TvxApplication_HiltComponents.ActivityC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private Activity activity;

    private ActivityCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    /**
     * A null activity is rejected here with a NullPointerException, before build() is reached.
     */
    @Override
    public ActivityCBuilder activity(Activity activity) {
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    /**
     * Requires the activity to be set. The new ActivityCImpl keeps both parents so it can reach
     * shared singletons and hand out ViewModel, fragment and view builders tied to the same
     * retained component.
     */
    @Override
    public TvxApplication_HiltComponents.ActivityC build() {
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityCImpl(singletonCImpl, activityRetainedCImpl, activity);
    }
  }

  // Fragment-level builder holding all three ancestors. The fragment component, and any view
  // component made under it, therefore reaches the same singletons and activity component as its
  // host activity.
  private static final class FragmentCBuilder implements TvxApplication_HiltComponents.FragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private Fragment fragment;

    private FragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public FragmentCBuilder fragment(Fragment fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    /**
     * Fails with IllegalStateException when no fragment was set. The fragment itself goes to the
     * constructor, and the component keeps only its ancestors.
     */
    @Override
    public TvxApplication_HiltComponents.FragmentC build() {
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragment);
    }
  }

  // Builder for views inside a fragment. It carries four ancestors so the view component keeps the
  // full chain from root graph to fragment.
  private static final class ViewWithFragmentCBuilder implements TvxApplication_HiltComponents.ViewWithFragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private View view;

    private ViewWithFragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;
    }

    @Override
    public ViewWithFragmentCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    /**
     * Requires the view before building. Like the other leaf builders, it passes the same parent
     * objects it was created with, so every component under one fragment shares them.
     */
    @Override
    public TvxApplication_HiltComponents.ViewWithFragmentC build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewWithFragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, view);
    }
  }

  // Used for views attached directly to an activity. It has no fragment ancestor, unlike
  // ViewWithFragmentCBuilder, and is created by ActivityCImpl rather than by a fragment.
  private static final class ViewCBuilder implements TvxApplication_HiltComponents.ViewC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private View view;

    private ViewCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public ViewCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public TvxApplication_HiltComponents.ViewC build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, view);
    }
  }

  // ViewModel component builder created by an activity. It needs both a SavedStateHandle and a
  // ViewModelLifecycle before build(), and its parent is the activity-retained component, not the
  // activity.
  private static final class ViewModelCBuilder implements TvxApplication_HiltComponents.ViewModelC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private SavedStateHandle savedStateHandle;

    private ViewModelLifecycle viewModelLifecycle;

    private ViewModelCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    /**
     * Null handles are rejected immediately rather than at build().
     */
    @Override
    public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
      this.savedStateHandle = Preconditions.checkNotNull(handle);
      return this;
    }

    @Override
    public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
      this.viewModelLifecycle = Preconditions.checkNotNull(viewModelLifecycle);
      return this;
    }

    /**
     * The handle is checked before the lifecycle, so when both are missing the reported failure
     * names SavedStateHandle.
     */
    @Override
    public TvxApplication_HiltComponents.ViewModelC build() {
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
      return new ViewModelCImpl(singletonCImpl, activityRetainedCImpl, savedStateHandle, viewModelLifecycle);
    }
  }

  // The service builder hangs straight off the root graph with no activity layers. A service
  // component built here can reach singletons only.
  private static final class ServiceCBuilder implements TvxApplication_HiltComponents.ServiceC.Builder {
    private final SingletonCImpl singletonCImpl;

    private Service service;

    private ServiceCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ServiceCBuilder service(Service service) {
      this.service = Preconditions.checkNotNull(service);
      return this;
    }

    /**
     * Fails with IllegalStateException when no service was given. The service itself goes to the
     * constructor, which keeps only the root graph.
     */
    @Override
    public TvxApplication_HiltComponents.ServiceC build() {
      Preconditions.checkBuilderRequirement(service, Service.class);
      return new ServiceCImpl(singletonCImpl, service);
    }
  }

  // Leaf component for a view inside a fragment. It stores its ancestors but declares no bindings
  // or injection methods of its own, so it adds no objects beyond what its parents hold.
  private static final class ViewWithFragmentCImpl extends TvxApplication_HiltComponents.ViewWithFragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private final ViewWithFragmentCImpl viewWithFragmentCImpl = this;

    private ViewWithFragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;


    }
  }

  // Fragment component. It has no ViewModel wiring of its own and delegates that to its activity
  // component.
  private static final class FragmentCImpl extends TvxApplication_HiltComponents.FragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl = this;

    private FragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        Fragment fragmentParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }

    /**
     * Fragments reuse the activity's factory factory. A fragment's Hilt ViewModels therefore come
     * from the same key set, and from a ViewModel builder tied to the same activity-retained
     * component, as the activity's own. Each call still yields a new factory object, because the
     * activity method constructs one every time.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return activityCImpl.getHiltInternalFactoryFactory();
    }

    /**
     * Passes this fragment component as the parent, so views made under it carry the fragment
     * ancestry along with the activity chain.
     */
    @Override
    public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
      return new ViewWithFragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl);
    }
  }

  // View component for a view attached to an activity without a fragment. Like the fragment-view
  // component, it adds no bindings.
  private static final class ViewCImpl extends TvxApplication_HiltComponents.ViewC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final ViewCImpl viewCImpl = this;

    private ViewCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        ActivityCImpl activityCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }
  }

  // Per-activity component. It exposes the ViewModel key set and factory, hands out fragment, view
  // and ViewModel builders, and injects MainActivity's fields from the root graph's singletons.
  private static final class ActivityCImpl extends TvxApplication_HiltComponents.ActivityC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl = this;

    private ActivityCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, Activity activityParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;


    }

    /**
     * Combines the key map with a fresh ViewModelCBuilder. Every ViewModel later built through
     * this factory gets its own ViewModelCImpl, but all share the activity-retained parent passed
     * here and the singletons behind it.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl));
    }

    /**
     * Maps each Hilt ViewModel class to the Boolean its KeyModule supplies. The factory uses this
     * map to know which classes this graph can build.
     */
    @Override
    public Map<Class<?>, Boolean> getViewModelKeys() {
      // Keys are class-name strings that LazyClassKeyMap resolves lazily. A lookup by Class
      // matches only when the string equals that class's fully qualified name.
      // builderWithExpectedSize(14) is only a sizing hint for the fourteen entries. ImmutableMap's
      // build() throws on a duplicate key, so two names with the same string would fail when this
      // method runs.
      return LazyClassKeyMap.<Boolean>of(ImmutableMap.<String, Boolean>builderWithExpectedSize(14).put(LazyClassKeyProvider.connectionViewModelName, ConnectionViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.favoritesViewModelName, FavoritesViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.homeViewModelName, HomeViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.kidsViewModelName, KidsViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.licenseViewModelName, LicenseViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.liveViewModelName, LiveViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.movieDetailViewModelName, MovieDetailViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.moviesViewModelName, MoviesViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.profileManagerViewModelName, ProfileManagerViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.rootViewModelName, RootViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.seriesDetailViewModelName, SeriesDetailViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.seriesViewModelName, SeriesViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.vodPlayerViewModelName, VodPlayerViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.vodSearchViewModelName, VodSearchViewModel_HiltModules.KeyModule.provide()).build());
    }

    /**
     * Returns a new builder on every call, each producing an independent ViewModel component under
     * the same retained parent.
     */
    @Override
    public ViewModelComponentBuilder getViewModelComponentBuilder() {
      return new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    /**
     * Passes this activity component as the fragment's parent, so every fragment in the activity
     * shares it.
     */
    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      return new FragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    @Override
    public ViewComponentBuilder viewComponentBuilder() {
      return new ViewCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    /**
     * Public injection entry point. It delegates to the private helper, whose return value exists
     * only for chaining.
     */
    @Override
    public void injectMainActivity(MainActivity mainActivity) {
      injectMainActivity2(mainActivity);
    }

    /**
     * Both fields come from DoubleCheck-wrapped singleton providers. MainActivity therefore
     * receives the same player controller and foreground-state objects that LiveViewModel and
     * VodPlayerViewModel receive. If the controller has not yet been built, this call creates it,
     * and AppSettings with it, because the controller's case asks for settings eagerly.
     */
    private MainActivity injectMainActivity2(MainActivity instance) {
      MainActivity_MembersInjector.injectController(instance, singletonCImpl.switchablePlayerControllerProvider.get());
      MainActivity_MembersInjector.injectForegroundState(instance, singletonCImpl.appForegroundStateProvider.get());
      return instance;
    }

    /**
     * Holds the class-name keys for getViewModelKeys. Each string must match its ViewModel's
     * package and class name exactly. It must also stay identical to the copy inside
     * ViewModelCImpl: one map says which classes exist, the other supplies their providers.
     */
    private static final class LazyClassKeyProvider {
      /**
       * RootViewModel lives in the app's root package, unlike the feature ViewModels below, so
       * moving it changes this string too.
       */
      static String rootViewModelName = "com.dorrilin.RootViewModel";

      static String connectionViewModelName = "com.dorrilin.feature.connection.ConnectionViewModel";

      static String homeViewModelName = "com.dorrilin.feature.home.HomeViewModel";

      static String profileManagerViewModelName = "com.dorrilin.feature.home.ProfileManagerViewModel";

      static String licenseViewModelName = "com.dorrilin.feature.license.LicenseViewModel";

      static String liveViewModelName = "com.dorrilin.feature.live.LiveViewModel";

      static String favoritesViewModelName = "com.dorrilin.feature.vod.FavoritesViewModel";

      static String kidsViewModelName = "com.dorrilin.feature.vod.KidsViewModel";

      static String movieDetailViewModelName = "com.dorrilin.feature.vod.MovieDetailViewModel";

      static String moviesViewModelName = "com.dorrilin.feature.vod.MoviesViewModel";

      static String seriesDetailViewModelName = "com.dorrilin.feature.vod.SeriesDetailViewModel";

      static String seriesViewModelName = "com.dorrilin.feature.vod.SeriesViewModel";

      static String vodPlayerViewModelName = "com.dorrilin.feature.vod.VodPlayerViewModel";

      static String vodSearchViewModelName = "com.dorrilin.feature.vod.VodSearchViewModel";

      // Typed fields keep the view model classes referenced so the string keys above stay resolvable.
      RootViewModel rootViewModel;

      ConnectionViewModel connectionViewModel;

      HomeViewModel homeViewModel;

      ProfileManagerViewModel profileManagerViewModel;

      LicenseViewModel licenseViewModel;

      LiveViewModel liveViewModel;

      FavoritesViewModel favoritesViewModel;

      KidsViewModel kidsViewModel;

      MovieDetailViewModel movieDetailViewModel;

      MoviesViewModel moviesViewModel;

      SeriesDetailViewModel seriesDetailViewModel;

      SeriesViewModel seriesViewModel;

      VodPlayerViewModel vodPlayerViewModel;

      VodSearchViewModel vodSearchViewModel;
    }
  }

  // ViewModel component, one per ViewModel request through the Hilt factory. It holds one provider
  // per ViewModel class and small methods that wrap singleton repositories in new use-case
  // objects.
  private static final class ViewModelCImpl extends TvxApplication_HiltComponents.ViewModelC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ViewModelCImpl viewModelCImpl = this;

    /**
     * These providers are plain SwitchingProviders, not wrapped in DoubleCheck, so each get()
     * constructs a new ViewModel. Keeping one instance per screen is up to whatever ViewModel
     * store asks for it.
     */
    private Provider<ConnectionViewModel> connectionViewModelProvider;

    private Provider<FavoritesViewModel> favoritesViewModelProvider;

    private Provider<HomeViewModel> homeViewModelProvider;

    private Provider<KidsViewModel> kidsViewModelProvider;

    private Provider<LicenseViewModel> licenseViewModelProvider;

    private Provider<LiveViewModel> liveViewModelProvider;

    private Provider<MovieDetailViewModel> movieDetailViewModelProvider;

    private Provider<MoviesViewModel> moviesViewModelProvider;

    private Provider<ProfileManagerViewModel> profileManagerViewModelProvider;

    private Provider<RootViewModel> rootViewModelProvider;

    private Provider<SeriesDetailViewModel> seriesDetailViewModelProvider;

    private Provider<SeriesViewModel> seriesViewModelProvider;

    private Provider<VodPlayerViewModel> vodPlayerViewModelProvider;

    private Provider<VodSearchViewModel> vodSearchViewModelProvider;

    /**
     * Stores the two parents, then fills all fourteen provider fields through initialize before
     * the component is returned.
     */
    private ViewModelCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, SavedStateHandle savedStateHandleParam,
        ViewModelLifecycle viewModelLifecycleParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;

      initialize(savedStateHandleParam, viewModelLifecycleParam);

    }

    /**
     * Every use-case method makes a new object on each call around the shared
     * ProfileRepositoryImpl singleton. Two ViewModels, or two arguments of one constructor, thus
     * hold different use-case objects over the same repository.
     */
    private UpsertProfileUseCase upsertProfileUseCase() {
      return new UpsertProfileUseCase(singletonCImpl.profileRepositoryImplProvider.get());
    }

    private SetActiveProfileUseCase setActiveProfileUseCase() {
      return new SetActiveProfileUseCase(singletonCImpl.profileRepositoryImplProvider.get());
    }

    private FindProfileByIdentityUseCase findProfileByIdentityUseCase() {
      return new FindProfileByIdentityUseCase(singletonCImpl.profileRepositoryImplProvider.get());
    }

    private ObserveProfilesUseCase observeProfilesUseCase() {
      return new ObserveProfilesUseCase(singletonCImpl.profileRepositoryImplProvider.get());
    }

    /**
     * Use cases that combine data with the profile repository take the data repository first and
     * the profile repository second; the same order holds for every playback and favorites use
     * case below.
     */
    private ObserveFavoritesUseCase observeFavoritesUseCase() {
      return new ObserveFavoritesUseCase(singletonCImpl.favoritesRepositoryImplProvider.get(), singletonCImpl.profileRepositoryImplProvider.get());
    }

    private ObserveActiveProfileUseCase observeActiveProfileUseCase() {
      return new ObserveActiveProfileUseCase(singletonCImpl.profileRepositoryImplProvider.get());
    }

    private ObserveCategoriesUseCase observeCategoriesUseCase() {
      return new ObserveCategoriesUseCase(singletonCImpl.catalogRepositoryImplProvider.get());
    }

    /**
     * AuthenticateUseCase and ConnectionLimitUseCase both wrap AccountRepositoryImpl. That
     * repository reads through the shared DefaultIptvDataSourceProvider, so the first
     * authentication can build the whole network chain.
     */
    private AuthenticateUseCase authenticateUseCase() {
      return new AuthenticateUseCase(singletonCImpl.accountRepositoryImplProvider.get());
    }

    private LogoutUseCase logoutUseCase() {
      return new LogoutUseCase(singletonCImpl.profileRepositoryImplProvider.get());
    }

    private RefreshCategoriesUseCase refreshCategoriesUseCase() {
      return new RefreshCategoriesUseCase(singletonCImpl.catalogRepositoryImplProvider.get());
    }

    private RefreshLiveStreamsUseCase refreshLiveStreamsUseCase() {
      return new RefreshLiveStreamsUseCase(singletonCImpl.catalogRepositoryImplProvider.get());
    }

    private RefreshMoviesUseCase refreshMoviesUseCase() {
      return new RefreshMoviesUseCase(singletonCImpl.catalogRepositoryImplProvider.get());
    }

    private RefreshSeriesUseCase refreshSeriesUseCase() {
      return new RefreshSeriesUseCase(singletonCImpl.catalogRepositoryImplProvider.get());
    }

    private ObserveMoviesUseCase observeMoviesUseCase() {
      return new ObserveMoviesUseCase(singletonCImpl.catalogRepositoryImplProvider.get());
    }

    private ObserveResumeMapUseCase observeResumeMapUseCase() {
      return new ObserveResumeMapUseCase(singletonCImpl.playbackRepositoryImplProvider.get(), singletonCImpl.profileRepositoryImplProvider.get());
    }

    private ObserveRecentVodUseCase observeRecentVodUseCase() {
      return new ObserveRecentVodUseCase(singletonCImpl.playbackRepositoryImplProvider.get(), singletonCImpl.profileRepositoryImplProvider.get());
    }

    private ObserveLiveStreamsUseCase observeLiveStreamsUseCase() {
      return new ObserveLiveStreamsUseCase(singletonCImpl.catalogRepositoryImplProvider.get());
    }

    private ObserveRecentChannelsUseCase observeRecentChannelsUseCase() {
      return new ObserveRecentChannelsUseCase(singletonCImpl.playbackRepositoryImplProvider.get(), singletonCImpl.profileRepositoryImplProvider.get());
    }

    private ObserveLastChannelUseCase observeLastChannelUseCase() {
      return new ObserveLastChannelUseCase(singletonCImpl.playbackRepositoryImplProvider.get(), singletonCImpl.profileRepositoryImplProvider.get());
    }

    private SetLastChannelUseCase setLastChannelUseCase() {
      return new SetLastChannelUseCase(singletonCImpl.playbackRepositoryImplProvider.get(), singletonCImpl.profileRepositoryImplProvider.get());
    }

    private RecordWatchUseCase recordWatchUseCase() {
      return new RecordWatchUseCase(singletonCImpl.playbackRepositoryImplProvider.get(), singletonCImpl.profileRepositoryImplProvider.get());
    }

    /**
     * The EPG use cases wrap EpgRepositoryImpl. Its first construction also builds the shared
     * data-source provider if nothing else has yet.
     */
    private ObserveNowNextUseCase observeNowNextUseCase() {
      return new ObserveNowNextUseCase(singletonCImpl.epgRepositoryImplProvider.get());
    }

    private RefreshShortEpgUseCase refreshShortEpgUseCase() {
      return new RefreshShortEpgUseCase(singletonCImpl.epgRepositoryImplProvider.get());
    }

    private ToggleFavoriteUseCase toggleFavoriteUseCase() {
      return new ToggleFavoriteUseCase(singletonCImpl.favoritesRepositoryImplProvider.get(), singletonCImpl.profileRepositoryImplProvider.get());
    }

    private ConnectionLimitUseCase connectionLimitUseCase() {
      return new ConnectionLimitUseCase(singletonCImpl.accountRepositoryImplProvider.get());
    }

    private GetMovieInfoUseCase getMovieInfoUseCase() {
      return new GetMovieInfoUseCase(singletonCImpl.catalogRepositoryImplProvider.get());
    }

    private GetResumeUseCase getResumeUseCase() {
      return new GetResumeUseCase(singletonCImpl.playbackRepositoryImplProvider.get(), singletonCImpl.profileRepositoryImplProvider.get());
    }

    private ObserveActiveProfileIdUseCase observeActiveProfileIdUseCase() {
      return new ObserveActiveProfileIdUseCase(singletonCImpl.profileRepositoryImplProvider.get());
    }

    private DeleteProfileUseCase deleteProfileUseCase() {
      return new DeleteProfileUseCase(singletonCImpl.profileRepositoryImplProvider.get());
    }

    private GetSeriesInfoUseCase getSeriesInfoUseCase() {
      return new GetSeriesInfoUseCase(singletonCImpl.catalogRepositoryImplProvider.get());
    }

    private ObserveWatchedUseCase observeWatchedUseCase() {
      return new ObserveWatchedUseCase(singletonCImpl.playbackRepositoryImplProvider.get(), singletonCImpl.profileRepositoryImplProvider.get());
    }

    private ObserveSeriesUseCase observeSeriesUseCase() {
      return new ObserveSeriesUseCase(singletonCImpl.catalogRepositoryImplProvider.get());
    }

    private SaveResumeUseCase saveResumeUseCase() {
      return new SaveResumeUseCase(singletonCImpl.playbackRepositoryImplProvider.get(), singletonCImpl.profileRepositoryImplProvider.get());
    }

    private MarkWatchedUseCase markWatchedUseCase() {
      return new MarkWatchedUseCase(singletonCImpl.playbackRepositoryImplProvider.get(), singletonCImpl.profileRepositoryImplProvider.get());
    }

    /**
     * Ids 0 to 13 follow the alphabetical order of the ViewModel class names and must match the
     * cases in SwitchingProvider.get(). A provider given an id without a case is created without
     * complaint and throws AssertionError only when first asked for an instance.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandle savedStateHandleParam,
        final ViewModelLifecycle viewModelLifecycleParam) {
      this.connectionViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 0);
      this.favoritesViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 1);
      this.homeViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 2);
      this.kidsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 3);
      this.licenseViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 4);
      this.liveViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 5);
      this.movieDetailViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 6);
      this.moviesViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 7);
      this.profileManagerViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 8);
      this.rootViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 9);
      this.seriesDetailViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 10);
      this.seriesViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 11);
      this.vodPlayerViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 12);
      this.vodSearchViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 13);
    }

    /**
     * Pairs each class-name key with its provider. The raw javax.inject.Provider cast lets the
     * differently typed providers share one map value type. Lookups use the same lazy class-name
     * scheme as the activity's key map.
     */
    @Override
    public Map<Class<?>, javax.inject.Provider<ViewModel>> getHiltViewModelMap() {
      return LazyClassKeyMap.<javax.inject.Provider<ViewModel>>of(ImmutableMap.<String, javax.inject.Provider<ViewModel>>builderWithExpectedSize(14).put(LazyClassKeyProvider.connectionViewModelName, (javax.inject.Provider) connectionViewModelProvider).put(LazyClassKeyProvider.favoritesViewModelName, (javax.inject.Provider) favoritesViewModelProvider).put(LazyClassKeyProvider.homeViewModelName, (javax.inject.Provider) homeViewModelProvider).put(LazyClassKeyProvider.kidsViewModelName, (javax.inject.Provider) kidsViewModelProvider).put(LazyClassKeyProvider.licenseViewModelName, (javax.inject.Provider) licenseViewModelProvider).put(LazyClassKeyProvider.liveViewModelName, (javax.inject.Provider) liveViewModelProvider).put(LazyClassKeyProvider.movieDetailViewModelName, (javax.inject.Provider) movieDetailViewModelProvider).put(LazyClassKeyProvider.moviesViewModelName, (javax.inject.Provider) moviesViewModelProvider).put(LazyClassKeyProvider.profileManagerViewModelName, (javax.inject.Provider) profileManagerViewModelProvider).put(LazyClassKeyProvider.rootViewModelName, (javax.inject.Provider) rootViewModelProvider).put(LazyClassKeyProvider.seriesDetailViewModelName, (javax.inject.Provider) seriesDetailViewModelProvider).put(LazyClassKeyProvider.seriesViewModelName, (javax.inject.Provider) seriesViewModelProvider).put(LazyClassKeyProvider.vodPlayerViewModelName, (javax.inject.Provider) vodPlayerViewModelProvider).put(LazyClassKeyProvider.vodSearchViewModelName, (javax.inject.Provider) vodSearchViewModelProvider).build());
    }

    /**
     * Always empty: every ViewModel here is built entirely from graph-supplied objects, none
     * through an assisted factory.
     */
    @Override
    public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
      return ImmutableMap.<Class<?>, Object>of();
    }

    /**
     * Builds the ViewModel chosen by its integer id each time get() runs. It holds component
     * references rather than instances, so dependencies are fetched anew for every ViewModel it
     * builds.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final ViewModelCImpl viewModelCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl,
          ActivityRetainedCImpl activityRetainedCImpl, ViewModelCImpl viewModelCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.viewModelCImpl = viewModelCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // Each case calls the use-case methods fresh and takes singletons from the root graph's
        // DoubleCheck providers, so only the use cases and the ViewModel itself are new objects.
        switch (id) {
          case 0: // com.dorrilin.feature.connection.ConnectionViewModel 
          // ConnectionViewModel needs only profile use cases. Building it touches just the profile
          // repository, which on first use opens the database and credential store.
          return (T) new ConnectionViewModel(viewModelCImpl.upsertProfileUseCase(), viewModelCImpl.setActiveProfileUseCase(), viewModelCImpl.findProfileByIdentityUseCase(), viewModelCImpl.observeProfilesUseCase());

          case 1: // com.dorrilin.feature.vod.FavoritesViewModel 
          // The default dispatcher comes from its module's static method at each construction
          // rather than from a cached provider.
          return (T) new FavoritesViewModel(viewModelCImpl.observeFavoritesUseCase(), singletonCImpl.catalogRepositoryImplProvider.get(), DispatcherModule_ProvideDefaultDispatcherFactory.provideDefaultDispatcher());

          case 2: // com.dorrilin.feature.home.HomeViewModel 
          // Alongside eight use cases, HomeViewModel takes four singletons: settings, the update
          // repository, the failover manager and the shared Json instance that the network
          // factories also use.
          return (T) new HomeViewModel(viewModelCImpl.observeActiveProfileUseCase(), viewModelCImpl.observeCategoriesUseCase(), viewModelCImpl.authenticateUseCase(), viewModelCImpl.logoutUseCase(), viewModelCImpl.refreshCategoriesUseCase(), viewModelCImpl.refreshLiveStreamsUseCase(), viewModelCImpl.refreshMoviesUseCase(), viewModelCImpl.refreshSeriesUseCase(), singletonCImpl.appSettingsProvider.get(), singletonCImpl.updateRepositoryProvider.get(), singletonCImpl.failoverManagerProvider.get(), singletonCImpl.provideJsonProvider.get());

          case 3: // com.dorrilin.feature.vod.KidsViewModel 
          // KidsViewModel is wired exactly like MoviesViewModel (id 7), argument for argument and
          // in the same order.
          return (T) new KidsViewModel(viewModelCImpl.observeCategoriesUseCase(), viewModelCImpl.observeMoviesUseCase(), viewModelCImpl.observeResumeMapUseCase(), viewModelCImpl.observeRecentVodUseCase(), viewModelCImpl.refreshCategoriesUseCase(), viewModelCImpl.refreshMoviesUseCase(), singletonCImpl.catalogRepositoryImplProvider.get(), singletonCImpl.appSettingsProvider.get(), DispatcherModule_ProvideDefaultDispatcherFactory.provideDefaultDispatcher());

          case 4: // com.dorrilin.feature.license.LicenseViewModel 
          // LicenseViewModel depends only on the license repository. Its first build runs ids 20
          // to 26 of the root graph, plus the HTTP client and Json if they are not yet built.
          return (T) new LicenseViewModel(singletonCImpl.licenseRepositoryImplProvider.get());

          case 5: // com.dorrilin.feature.live.LiveViewModel 
          // Example: get() with id 5 builds thirteen new use-case objects. It then takes four
          // singletons (player controller, settings, failover manager, foreground state) and the
          // default dispatcher, for eighteen constructor arguments in all.
          return (T) new LiveViewModel(viewModelCImpl.observeLiveStreamsUseCase(), viewModelCImpl.observeCategoriesUseCase(), viewModelCImpl.observeFavoritesUseCase(), viewModelCImpl.observeRecentChannelsUseCase(), viewModelCImpl.refreshLiveStreamsUseCase(), viewModelCImpl.refreshCategoriesUseCase(), viewModelCImpl.observeLastChannelUseCase(), viewModelCImpl.setLastChannelUseCase(), viewModelCImpl.recordWatchUseCase(), viewModelCImpl.observeNowNextUseCase(), viewModelCImpl.refreshShortEpgUseCase(), viewModelCImpl.toggleFavoriteUseCase(), singletonCImpl.switchablePlayerControllerProvider.get(), singletonCImpl.appSettingsProvider.get(), singletonCImpl.failoverManagerProvider.get(), viewModelCImpl.connectionLimitUseCase(), singletonCImpl.appForegroundStateProvider.get(), DispatcherModule_ProvideDefaultDispatcherFactory.provideDefaultDispatcher());

          case 6: // com.dorrilin.feature.vod.MovieDetailViewModel 
          return (T) new MovieDetailViewModel(viewModelCImpl.getMovieInfoUseCase(), viewModelCImpl.getResumeUseCase(), viewModelCImpl.observeFavoritesUseCase(), viewModelCImpl.toggleFavoriteUseCase());

          case 7: // com.dorrilin.feature.vod.MoviesViewModel 
          return (T) new MoviesViewModel(viewModelCImpl.observeCategoriesUseCase(), viewModelCImpl.observeMoviesUseCase(), viewModelCImpl.observeResumeMapUseCase(), viewModelCImpl.observeRecentVodUseCase(), viewModelCImpl.refreshCategoriesUseCase(), viewModelCImpl.refreshMoviesUseCase(), singletonCImpl.catalogRepositoryImplProvider.get(), singletonCImpl.appSettingsProvider.get(), DispatcherModule_ProvideDefaultDispatcherFactory.provideDefaultDispatcher());

          case 8: // com.dorrilin.feature.home.ProfileManagerViewModel 
          // ProfileManagerViewModel gets profile use cases and the profile repository itself,
          // which is the same singleton those use cases wrap.
          return (T) new ProfileManagerViewModel(viewModelCImpl.observeProfilesUseCase(), viewModelCImpl.observeActiveProfileIdUseCase(), viewModelCImpl.setActiveProfileUseCase(), viewModelCImpl.deleteProfileUseCase(), viewModelCImpl.upsertProfileUseCase(), viewModelCImpl.findProfileByIdentityUseCase(), singletonCImpl.encryptedCredentialStoreProvider.get(), singletonCImpl.profileRepositoryImplProvider.get());

          case 9: // com.dorrilin.RootViewModel 
          // RootViewModel's first construction can build the license chain (ids 20 to 26), the
          // endpoint sync (28) and the failover chain (17 and 18) if they do not exist yet.
          return (T) new RootViewModel(viewModelCImpl.observeActiveProfileIdUseCase(), viewModelCImpl.observeProfilesUseCase(), singletonCImpl.licenseRepositoryImplProvider.get(), singletonCImpl.ironEndpointsSyncProvider.get(), singletonCImpl.failoverManagerProvider.get());

          case 10: // com.dorrilin.feature.vod.SeriesDetailViewModel 
          // SeriesDetailViewModel reads watched state and resume positions from the same playback
          // repository that the player ViewModel writes through.
          return (T) new SeriesDetailViewModel(viewModelCImpl.getSeriesInfoUseCase(), viewModelCImpl.observeFavoritesUseCase(), viewModelCImpl.observeWatchedUseCase(), viewModelCImpl.observeResumeMapUseCase(), viewModelCImpl.toggleFavoriteUseCase());

          case 11: // com.dorrilin.feature.vod.SeriesViewModel 
          return (T) new SeriesViewModel(viewModelCImpl.observeCategoriesUseCase(), viewModelCImpl.observeSeriesUseCase(), viewModelCImpl.refreshCategoriesUseCase(), viewModelCImpl.refreshSeriesUseCase(), singletonCImpl.catalogRepositoryImplProvider.get(), singletonCImpl.appSettingsProvider.get(), DispatcherModule_ProvideDefaultDispatcherFactory.provideDefaultDispatcher());

          case 12: // com.dorrilin.feature.vod.VodPlayerViewModel 
          // VodPlayerViewModel shares the player controller, failover manager and foreground state
          // with LiveViewModel and MainActivity, so state held in those objects carries across
          // live and on-demand playback.
          return (T) new VodPlayerViewModel(singletonCImpl.switchablePlayerControllerProvider.get(), viewModelCImpl.getResumeUseCase(), viewModelCImpl.saveResumeUseCase(), viewModelCImpl.markWatchedUseCase(), viewModelCImpl.recordWatchUseCase(), viewModelCImpl.connectionLimitUseCase(), singletonCImpl.failoverManagerProvider.get(), singletonCImpl.appForegroundStateProvider.get());

          case 13: // com.dorrilin.feature.vod.VodSearchViewModel 
          return (T) new VodSearchViewModel(singletonCImpl.catalogRepositoryImplProvider.get(), DispatcherModule_ProvideDefaultDispatcherFactory.provideDefaultDispatcher());

          // Reached only for an id without a case; the id becomes the AssertionError's message.
          default: throw new AssertionError(id);
        }
      }
    }

    /**
     * Second copy of the name table, used by getHiltViewModelMap. It must list the same fourteen
     * strings as the activity's copy, or the key set and provider map disagree.
     */
    private static final class LazyClassKeyProvider {
      static String rootViewModelName = "com.dorrilin.RootViewModel";

      static String connectionViewModelName = "com.dorrilin.feature.connection.ConnectionViewModel";

      static String homeViewModelName = "com.dorrilin.feature.home.HomeViewModel";

      static String profileManagerViewModelName = "com.dorrilin.feature.home.ProfileManagerViewModel";

      static String licenseViewModelName = "com.dorrilin.feature.license.LicenseViewModel";

      static String liveViewModelName = "com.dorrilin.feature.live.LiveViewModel";

      static String favoritesViewModelName = "com.dorrilin.feature.vod.FavoritesViewModel";

      static String kidsViewModelName = "com.dorrilin.feature.vod.KidsViewModel";

      static String movieDetailViewModelName = "com.dorrilin.feature.vod.MovieDetailViewModel";

      static String moviesViewModelName = "com.dorrilin.feature.vod.MoviesViewModel";

      static String seriesDetailViewModelName = "com.dorrilin.feature.vod.SeriesDetailViewModel";

      static String seriesViewModelName = "com.dorrilin.feature.vod.SeriesViewModel";

      static String vodPlayerViewModelName = "com.dorrilin.feature.vod.VodPlayerViewModel";

      static String vodSearchViewModelName = "com.dorrilin.feature.vod.VodSearchViewModel";

      // Typed fields keep the view model classes referenced so the string keys above stay resolvable.
      RootViewModel rootViewModel;

      ConnectionViewModel connectionViewModel;

      HomeViewModel homeViewModel;

      ProfileManagerViewModel profileManagerViewModel;

      LicenseViewModel licenseViewModel;

      LiveViewModel liveViewModel;

      FavoritesViewModel favoritesViewModel;

      KidsViewModel kidsViewModel;

      MovieDetailViewModel movieDetailViewModel;

      MoviesViewModel moviesViewModel;

      SeriesDetailViewModel seriesDetailViewModel;

      SeriesViewModel seriesViewModel;

      VodPlayerViewModel vodPlayerViewModel;

      VodSearchViewModel vodSearchViewModel;
    }
  }

  // Activity-retained component. It holds the retained lifecycle and hands out activity builders;
  // ViewModel builders created by those activities carry it as their parent.
  private static final class ActivityRetainedCImpl extends TvxApplication_HiltComponents.ActivityRetainedC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl = this;

    /**
     * Wrapped in DoubleCheck, so all callers within one retained component get the same lifecycle
     * object, while separate retained components get separate ones.
     */
    private Provider<ActivityRetainedLifecycle> provideActivityRetainedLifecycleProvider;

    private ActivityRetainedCImpl(SingletonCImpl singletonCImpl,
        SavedStateHandleHolder savedStateHandleHolderParam) {
      this.singletonCImpl = singletonCImpl;

      initialize(savedStateHandleHolderParam);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandleHolder savedStateHandleHolderParam) {
      // Id 0 is the only case in this component's switch, and the only provider it holds.
      this.provideActivityRetainedLifecycleProvider = DoubleCheck.provider(new SwitchingProvider<ActivityRetainedLifecycle>(singletonCImpl, activityRetainedCImpl, 0));
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      // Each activity instance gets its own builder, and so its own ActivityCImpl, under this
      // retained parent.
      return new ActivityCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      return provideActivityRetainedLifecycleProvider.get();
    }

    /**
     * Same id-switch pattern as the root graph's provider, limited here to the retained lifecycle.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
          int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // Any id other than 0 throws AssertionError.
        switch (id) {
          case 0: // dagger.hilt.android.ActivityRetainedLifecycle 
          return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

          default: throw new AssertionError(id);
        }
      }
    }
  }

  // Service component. It keeps only the root graph and declares no bindings or injection methods
  // of its own.
  private static final class ServiceCImpl extends TvxApplication_HiltComponents.ServiceC {
    private final SingletonCImpl singletonCImpl;

    private final ServiceCImpl serviceCImpl = this;

    private ServiceCImpl(SingletonCImpl singletonCImpl, Service serviceParam) {
      this.singletonCImpl = singletonCImpl;


    }
  }

  // Root component. It owns every application-wide singleton as a DoubleCheck-wrapped switching
  // provider, plus DAO accessors over the one database instance. Every component below reaches
  // these fields directly through its singletonCImpl reference.
  private static final class SingletonCImpl extends TvxApplication_HiltComponents.SingletonC {
    /**
     * Kept so that providers needing a Context can ask
     * ApplicationContextModule_ProvideContextFactory at construction time. Every Context-taking
     * singleton gets its Context through this one module.
     */
    private final ApplicationContextModule applicationContextModule;

    private final SingletonCImpl singletonCImpl = this;

    /**
     * Each provider field is assigned once, in initialize or initialize2, and never reassigned.
     * Reading one before the constructor finishes would see null.
     */
    private Provider<AccountRepositoryImpl> accountRepositoryImplProvider;

    private Provider<ActiveEndpointStore> activeEndpointStoreProvider;

    private Provider<AndroidDeviceIdProvider> androidDeviceIdProvider;

    private Provider<AppForegroundState> appForegroundStateProvider;

    private Provider<AppSettings> appSettingsProvider;

    private Provider<CatalogRepositoryImpl> catalogRepositoryImplProvider;

    private Provider<ConnectionValidator> connectionValidatorProvider;

    private Provider<DefaultIptvDataSourceProvider> defaultIptvDataSourceProvider;

    private Provider<EncryptedCredentialStore> encryptedCredentialStoreProvider;

    private Provider<EncryptedLicenseStore> encryptedLicenseStoreProvider;

    private Provider<EpgRepositoryImpl> epgRepositoryImplProvider;

    private Provider<FailoverManager> failoverManagerProvider;

    private Provider<FavoritesRepositoryImpl> favoritesRepositoryImplProvider;

    private Provider<IronEndpointsSync> ironEndpointsSyncProvider;

    private Provider<LicenseApiFactory> licenseApiFactoryProvider;

    private Provider<LicenseRepositoryImpl> licenseRepositoryImplProvider;

    private Provider<Media3PlayerController> media3PlayerControllerProvider;

    private Provider<PlaybackRepositoryImpl> playbackRepositoryImplProvider;

    private Provider<ProfileRepositoryImpl> profileRepositoryImplProvider;

    /**
     * The first get() opens AppDatabase through DatabaseModule. Every DAO accessor below asks this
     * provider, so they all use that one instance.
     */
    private Provider<AppDatabase> provideDatabaseProvider;

    private Provider<Json> provideJsonProvider;

    private Provider<LicenseApi> provideLicenseApiProvider;

    private Provider<NowProvider> provideNowProvider;

    private Provider<OkHttpClient> provideOkHttpClientProvider;

    private Provider<RsaLicenseVerifier> rsaLicenseVerifierProvider;

    /**
     * Shared by MainActivity and the Live and VodPlayer ViewModels; all three receive the same
     * controller.
     */
    private Provider<SwitchablePlayerController> switchablePlayerControllerProvider;

    private Provider<UpdateRepository> updateRepositoryProvider;

    private Provider<VlcPlayerController> vlcPlayerControllerProvider;

    private Provider<XtreamApiFactory> xtreamApiFactoryProvider;

    /**
     * Both setup methods run before the constructor returns. A component handed out by
     * Builder.build() therefore has every provider field set, though no singleton has been built
     * yet.
     */
    private SingletonCImpl(ApplicationContextModule applicationContextModuleParam) {
      this.applicationContextModule = applicationContextModuleParam;
      initialize(applicationContextModuleParam);
      initialize2(applicationContextModuleParam);

    }

    /**
     * The DAO accessors are unscoped: DatabaseModule is called on each use with the cached
     * database. Any reuse of DAO objects is up to that module or the database.
     */
    private ProfileDao profileDao() {
      return DatabaseModule_ProvideProfileDaoFactory.provideProfileDao(provideDatabaseProvider.get());
    }

    private ProfileEndpointDao profileEndpointDao() {
      return DatabaseModule_ProvideProfileEndpointDaoFactory.provideProfileEndpointDao(provideDatabaseProvider.get());
    }

    private CatalogDao catalogDao() {
      return DatabaseModule_ProvideCatalogDaoFactory.provideCatalogDao(provideDatabaseProvider.get());
    }

    private FavoriteDao favoriteDao() {
      return DatabaseModule_ProvideFavoriteDaoFactory.provideFavoriteDao(provideDatabaseProvider.get());
    }

    private PlaybackDao playbackDao() {
      return DatabaseModule_ProvidePlaybackDaoFactory.providePlaybackDao(provideDatabaseProvider.get());
    }

    private EpgDao epgDao() {
      return DatabaseModule_ProvideEpgDaoFactory.provideEpgDao(provideDatabaseProvider.get());
    }

    /**
     * Assignment order here follows dependencies, but build order does not rely on it. Every
     * SwitchingProvider reads the fields it needs only inside get(), after both setup methods have
     * run. Ids are not in field order: SwitchablePlayerController is id 0 yet is assigned after
     * ids 1 to 3.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final ApplicationContextModule applicationContextModuleParam) {
      this.media3PlayerControllerProvider = DoubleCheck.provider(new SwitchingProvider<Media3PlayerController>(singletonCImpl, 1));
      this.vlcPlayerControllerProvider = DoubleCheck.provider(new SwitchingProvider<VlcPlayerController>(singletonCImpl, 2));
      this.appSettingsProvider = DoubleCheck.provider(new SwitchingProvider<AppSettings>(singletonCImpl, 3));
      // Its constructor receives the Media3 and VLC providers themselves, not instances, so
      // neither player is built until the controller asks for it.
      this.switchablePlayerControllerProvider = DoubleCheck.provider(new SwitchingProvider<SwitchablePlayerController>(singletonCImpl, 0));
      this.appForegroundStateProvider = DoubleCheck.provider(new SwitchingProvider<AppForegroundState>(singletonCImpl, 4));
      this.provideDatabaseProvider = DoubleCheck.provider(new SwitchingProvider<AppDatabase>(singletonCImpl, 6));
      this.encryptedCredentialStoreProvider = DoubleCheck.provider(new SwitchingProvider<EncryptedCredentialStore>(singletonCImpl, 7));
      // Id 5 is assigned after ids 6 and 7, the database and credential store it reads. Its DAOs
      // come from the unscoped accessors.
      this.profileRepositoryImplProvider = DoubleCheck.provider(new SwitchingProvider<ProfileRepositoryImpl>(singletonCImpl, 5));
      this.favoritesRepositoryImplProvider = DoubleCheck.provider(new SwitchingProvider<FavoritesRepositoryImpl>(singletonCImpl, 8));
      this.provideOkHttpClientProvider = DoubleCheck.provider(new SwitchingProvider<OkHttpClient>(singletonCImpl, 12));
      this.provideJsonProvider = DoubleCheck.provider(new SwitchingProvider<Json>(singletonCImpl, 13));
      this.xtreamApiFactoryProvider = DoubleCheck.provider(new SwitchingProvider<XtreamApiFactory>(singletonCImpl, 11));
      this.activeEndpointStoreProvider = DoubleCheck.provider(new SwitchingProvider<ActiveEndpointStore>(singletonCImpl, 14));
      this.defaultIptvDataSourceProvider = DoubleCheck.provider(new SwitchingProvider<DefaultIptvDataSourceProvider>(singletonCImpl, 10));
      // Example: the first get() finds no cached value and runs id 9. catalogDao() makes id 6 open
      // the database. defaultIptvDataSourceProvider.get() runs id 10, whose Xtream factory request
      // runs id 11, building OkHttpClient (12) and Json (13). Id 10's own OkHttpClient request
      // then returns that cached client. A second get() returns the stored repository with no
      // further calls.
      this.catalogRepositoryImplProvider = DoubleCheck.provider(new SwitchingProvider<CatalogRepositoryImpl>(singletonCImpl, 9));
      this.accountRepositoryImplProvider = DoubleCheck.provider(new SwitchingProvider<AccountRepositoryImpl>(singletonCImpl, 15));
      this.updateRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<UpdateRepository>(singletonCImpl, 16));
      this.connectionValidatorProvider = DoubleCheck.provider(new SwitchingProvider<ConnectionValidator>(singletonCImpl, 18));
      this.failoverManagerProvider = DoubleCheck.provider(new SwitchingProvider<FailoverManager>(singletonCImpl, 17));
      this.playbackRepositoryImplProvider = DoubleCheck.provider(new SwitchingProvider<PlaybackRepositoryImpl>(singletonCImpl, 19));
      this.licenseApiFactoryProvider = DoubleCheck.provider(new SwitchingProvider<LicenseApiFactory>(singletonCImpl, 22));
      this.provideLicenseApiProvider = DoubleCheck.provider(new SwitchingProvider<LicenseApi>(singletonCImpl, 21));
      this.encryptedLicenseStoreProvider = DoubleCheck.provider(new SwitchingProvider<EncryptedLicenseStore>(singletonCImpl, 23));
      this.rsaLicenseVerifierProvider = DoubleCheck.provider(new SwitchingProvider<RsaLicenseVerifier>(singletonCImpl, 24));
      this.androidDeviceIdProvider = DoubleCheck.provider(new SwitchingProvider<AndroidDeviceIdProvider>(singletonCImpl, 25));
    }

    /**
     * Second half of provider setup, called by the constructor right after initialize.
     * LicenseRepositoryImpl (id 20), set here, reads providers from both halves when first built.
     */
    @SuppressWarnings("unchecked")
    private void initialize2(final ApplicationContextModule applicationContextModuleParam) {
      this.provideNowProvider = DoubleCheck.provider(new SwitchingProvider<NowProvider>(singletonCImpl, 26));
      // Id 20 is assigned after id 26, its clock source, and relies on ids 21 to 25 from the first
      // half.
      this.licenseRepositoryImplProvider = DoubleCheck.provider(new SwitchingProvider<LicenseRepositoryImpl>(singletonCImpl, 20));
      this.epgRepositoryImplProvider = DoubleCheck.provider(new SwitchingProvider<EpgRepositoryImpl>(singletonCImpl, 27));
      this.ironEndpointsSyncProvider = DoubleCheck.provider(new SwitchingProvider<IronEndpointsSync>(singletonCImpl, 28));
    }

    /**
     * Empty body: TvxApplication receives no field injection from this graph.
     */
    @Override
    public void injectTvxApplication(TvxApplication tvxApplication) {
    }

    /**
     * Returns an empty set, so no module in this graph contributes a value to this flag set.
     */
    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
      return ImmutableSet.<Boolean>of();
    }

    /**
     * Each call makes a new retained-component builder bound to this root graph. All retained
     * components built from it share these singletons.
     */
    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      return new ActivityRetainedCBuilder(singletonCImpl);
    }

    /**
     * Services get a builder straight from the root, with no retained or activity layer between.
     */
    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
      return new ServiceCBuilder(singletonCImpl);
    }

    /**
     * Root-level id switch: one class serves all twenty-nine singletons, each instance remembering
     * only its id. The DoubleCheck wrapper around it does the caching, so calling get() on this
     * class directly would build a new object every time.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // Dependencies are fetched through the other providers at construction time, which may
        // build them recursively. Each case returns a new object or a module-supplied one, cast
        // unchecked to T.
        switch (id) {
          case 0: // com.dorrilin.player.SwitchablePlayerController 
          // Settings are resolved now, but both player controllers are passed as providers and
          // stay unbuilt until needed.
          return (T) new SwitchablePlayerController(singletonCImpl.media3PlayerControllerProvider, singletonCImpl.vlcPlayerControllerProvider, singletonCImpl.appSettingsProvider.get());

          case 1: // com.dorrilin.player.Media3PlayerController 
          // Media3, VLC, settings, the encrypted stores, the device-id source, the update
          // repository and the database all get their Context from the same module.
          return (T) new Media3PlayerController(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 2: // com.dorrilin.player.VlcPlayerController 
          return (T) new VlcPlayerController(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 3: // com.dorrilin.data.settings.AppSettings 
          return (T) new AppSettings(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 4: // com.dorrilin.core.AppForegroundState 
          return (T) new AppForegroundState();

          case 5: // com.dorrilin.data.repository.ProfileRepositoryImpl 
          // ProfileRepositoryImpl takes DAOs for catalog, favorites and playback as well as
          // profiles. Its first build opens the database (id 6) and the credential store (id 7),
          // and reads settings (id 3).
          return (T) new ProfileRepositoryImpl(singletonCImpl.profileDao(), singletonCImpl.profileEndpointDao(), singletonCImpl.encryptedCredentialStoreProvider.get(), singletonCImpl.appSettingsProvider.get(), singletonCImpl.catalogDao(), singletonCImpl.favoriteDao(), singletonCImpl.playbackDao());

          case 6: // com.dorrilin.data.local.AppDatabase 
          // DatabaseModule builds the database from the application Context. DoubleCheck ensures
          // this runs once per root graph.
          return (T) DatabaseModule_ProvideDatabaseFactory.provideDatabase(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 7: // com.dorrilin.data.security.EncryptedCredentialStore 
          return (T) new EncryptedCredentialStore(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 8: // com.dorrilin.data.repository.FavoritesRepositoryImpl 
          return (T) new FavoritesRepositoryImpl(singletonCImpl.favoriteDao());

          case 9: // com.dorrilin.data.repository.CatalogRepositoryImpl 
          // CatalogRepositoryImpl combines the catalog DAO with the data-source provider, so its
          // first creation pulls in the whole network chain traced at its field assignment.
          return (T) new CatalogRepositoryImpl(singletonCImpl.catalogDao(), singletonCImpl.defaultIptvDataSourceProvider.get(), singletonCImpl.appSettingsProvider.get());

          case 10: // com.dorrilin.data.source.DefaultIptvDataSourceProvider 
          // DefaultIptvDataSourceProvider is shared by the catalog, account and EPG repositories.
          // It gets the I/O dispatcher from its module's static method.
          return (T) new DefaultIptvDataSourceProvider(singletonCImpl.profileDao(), singletonCImpl.encryptedCredentialStoreProvider.get(), singletonCImpl.xtreamApiFactoryProvider.get(), singletonCImpl.provideOkHttpClientProvider.get(), singletonCImpl.appSettingsProvider.get(), singletonCImpl.activeEndpointStoreProvider.get(), DispatcherModule_ProvideIoDispatcherFactory.provideIoDispatcher());

          case 11: // com.dorrilin.data.source.xtream.XtreamApiFactory 
          return (T) new XtreamApiFactory(singletonCImpl.provideOkHttpClientProvider.get(), singletonCImpl.provideJsonProvider.get());

          case 12: // okhttp3.OkHttpClient 
          // One OkHttpClient, built here once, is shared by the Xtream API factory, the
          // data-source provider, the connection validator, the update repository and the license
          // API factory.
          return (T) NetworkModule_ProvideOkHttpClientFactory.provideOkHttpClient();

          case 13: // kotlinx.serialization.json.Json 
          return (T) NetworkModule_ProvideJsonFactory.provideJson();

          case 14: // com.dorrilin.data.source.ActiveEndpointStore 
          // ActiveEndpointStore is shared by the data-source provider, the failover manager and
          // the endpoint sync, so all three see one store.
          return (T) new ActiveEndpointStore(singletonCImpl.appSettingsProvider.get(), singletonCImpl.profileDao());

          case 15: // com.dorrilin.data.repository.AccountRepositoryImpl 
          return (T) new AccountRepositoryImpl(singletonCImpl.defaultIptvDataSourceProvider.get());

          case 16: // com.dorrilin.data.update.UpdateRepository 
          return (T) new UpdateRepository(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideOkHttpClientProvider.get(), singletonCImpl.provideJsonProvider.get());

          case 17: // com.dorrilin.data.source.FailoverManager 
          // FailoverManager goes to the Home, Live, Root and VodPlayer ViewModels. Its first build
          // also makes ConnectionValidator (id 18) and reuses the shared endpoint store and
          // credential store.
          return (T) new FailoverManager(singletonCImpl.profileDao(), singletonCImpl.profileEndpointDao(), singletonCImpl.encryptedCredentialStoreProvider.get(), singletonCImpl.connectionValidatorProvider.get(), singletonCImpl.catalogDao(), singletonCImpl.appSettingsProvider.get(), singletonCImpl.activeEndpointStoreProvider.get(), DispatcherModule_ProvideIoDispatcherFactory.provideIoDispatcher());

          case 18: // com.dorrilin.data.source.ConnectionValidator 
          return (T) new ConnectionValidator(singletonCImpl.xtreamApiFactoryProvider.get(), singletonCImpl.provideOkHttpClientProvider.get(), DispatcherModule_ProvideIoDispatcherFactory.provideIoDispatcher());

          case 19: // com.dorrilin.data.repository.PlaybackRepositoryImpl 
          return (T) new PlaybackRepositoryImpl(singletonCImpl.playbackDao());

          case 20: // com.dorrilin.data.repository.LicenseRepositoryImpl 
          // The enforcement flag from LicenseModule's object instance is read once, when this
          // singleton is built, and passed to the repository's constructor.
          return (T) new LicenseRepositoryImpl(singletonCImpl.provideLicenseApiProvider.get(), singletonCImpl.encryptedLicenseStoreProvider.get(), singletonCImpl.rsaLicenseVerifierProvider.get(), singletonCImpl.androidDeviceIdProvider.get(), singletonCImpl.provideNowProvider.get(), DispatcherModule_ProvideIoDispatcherFactory.provideIoDispatcher(), LicenseModule.INSTANCE.provideLicenseEnforced());

          case 21: // com.dorrilin.data.license.LicenseApi 
          // LicenseApi comes from the module method fed the cached LicenseApiFactory, so id 21's
          // first build always triggers id 22 if it has not yet run.
          return (T) LicenseModule_ProvideLicenseApiFactory.provideLicenseApi(singletonCImpl.licenseApiFactoryProvider.get());

          case 22: // com.dorrilin.data.license.LicenseApiFactory 
          return (T) new LicenseApiFactory(singletonCImpl.provideOkHttpClientProvider.get(), singletonCImpl.provideJsonProvider.get());

          case 23: // com.dorrilin.data.security.EncryptedLicenseStore 
          return (T) new EncryptedLicenseStore(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 24: // com.dorrilin.core.crypto.RsaLicenseVerifier 
          // The verifier takes no dependencies and is shared through DoubleCheck like the rest.
          return (T) new RsaLicenseVerifier();

          case 25: // com.dorrilin.core.device.AndroidDeviceIdProvider 
          return (T) new AndroidDeviceIdProvider(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 26: // com.dorrilin.core.time.NowProvider 
          // NowProvider comes from LicenseModule; in this graph only LicenseRepositoryImpl
          // consumes it.
          return (T) LicenseModule_ProvideNowProviderFactory.provideNowProvider();

          case 27: // com.dorrilin.data.repository.EpgRepositoryImpl 
          return (T) new EpgRepositoryImpl(singletonCImpl.epgDao(), singletonCImpl.defaultIptvDataSourceProvider.get());

          case 28: // com.dorrilin.data.source.IronEndpointsSync 
          // IronEndpointsSync reads the profile repository and the shared endpoint store. Among
          // the ViewModels, only RootViewModel takes it.
          return (T) new IronEndpointsSync(singletonCImpl.profileRepositoryImplProvider.get(), singletonCImpl.activeEndpointStoreProvider.get(), DispatcherModule_ProvideIoDispatcherFactory.provideIoDispatcher());

          // Any id outside 0 to 28 throws AssertionError with that id.
          default: throw new AssertionError(id);
        }
      }
    }
  }
}
