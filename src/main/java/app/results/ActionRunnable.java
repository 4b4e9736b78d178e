package app.results;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ScrollView;

import androidx.constraintlayout.helper.widget.Carousel;
import androidx.lifecycle.ProcessLifecycleOwner;

import app.cityselect.MultiCityView;
import app.cityselect.SearchFormView;
import app.cityselect.StartLoadTask;

import com.google.android.gms.internal.measurement.i1_2;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.android.material.motion.MaterialBackOrchestrator;

import app.ui.BaseActivity;
import app.rollout.CacheBucket;
import app.rollout.CacheWriter;
import cache.CacheEntryHolder;
import executor.ExecutorQueue;
import locator.ServiceLocator;
import observable.ObservableHost;
import timing.TimedEntry;
import timing.TimedQueue;
import util.Durations;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicMarkableReference;
import java.util.concurrent.atomic.AtomicReference;

import net.zentero.zentero.R;
import net.zentero.zentero.models.FlightFilterManager;
import net.zentero.zentero.ui.result.ResultsActivity;
import net.zentero.zentero.ui.start.StartActivity;
import net.zentero.zentero.ui.views.filters.FiltersView;

/**
 * Runs one of several unrelated jobs, chosen by action. The target must be of the type that case
 * casts to, or run throws ClassCastException.
 */
public final class ActionRunnable implements Runnable {
    public final int action;
    public final Object target;

    public ActionRunnable(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                ResultsActivity resultsActivity = (ResultsActivity) target;
                resultsActivity.loadTask = new FlightSyncTask();
                // THREAD_POOL_EXECUTOR lets the load run in parallel instead of waiting behind
                // other AsyncTasks on the serial default executor.
                resultsActivity.loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                break;

            case 1:
                ResultsFragment fragment = ((FlightResultsAdapter) target).fragment;
                // The runnable may run after the fragment was removed, so it only touches the
                // fragment while attached.
                if (fragment.isAdded()) {
                    fragment.updateScrollButton();
                }
                break;

            case 2:
                Carousel.a((Carousel) target);
                return;
            case 3:
                ProcessLifecycleOwner.a((ProcessLifecycleOwner) target);
                return;
            case 4:
                StartActivity startActivity = ((StartLoadTask) target).activity;

                // Each pending flag is handled once and then cleared. The first two share
                // pendingIntent, which is dropped at the end whichever flags were set.
                if (startActivity.pendingApply) {
                    Intent intent = startActivity.pendingIntent;
                    SearchFormView form = startActivity.getSearchForm();
                    if (form != null) {
                        form.applyIntent(intent);
                    }
                    startActivity.pendingApply = false;
                }
                if (startActivity.pendingResult) {
                    Intent intent = startActivity.pendingIntent;
                    SearchFormView form = startActivity.getSearchForm();
                    if (form != null) {
                        form.applyResult(intent);
                    }
                    startActivity.pendingResult = false;
                }
                if (startActivity.pendingSearch) {
                    // Params come from the shared filter manager before the views and form
                    // refresh. The search then starts as if the user pressed the button.
                    startActivity.searchParams = FlightFilterManager.getInstance().searchParams;
                    startActivity.updateViews();
                    SearchFormView form = startActivity.getSearchForm();
                    if (form != null) {
                        form.refresh();
                    }
                    startActivity.searchButton.performClick();
                    startActivity.pendingSearch = false;
                }
                startActivity.pendingIntent = null;
                return;
            // 130 is View.FOCUS_DOWN, so this scrolls the multi-city list to the bottom.
            case 5:
                ((MultiCityView) target).fullScroll(130);
                return;
            case 6:
                MaterialButton.a((MaterialButton) target);
                return;
            case 7:
                CarouselLayoutManager.a((CarouselLayoutManager) target);
                return;
            case 8:
                ((MaterialBackOrchestrator) target).startListeningForBackCallbacksWithPriorityOverlay();
                return;
            case 9:
                ScrollView scroll = (FiltersView) target;
                scroll.fullScroll(View.FOCUS_DOWN);
                break;

            case 10:
                // This runs on its own thread and returns only once no entries remain. In that
                // case cleanupRunning is cleared under the queue lock.
                TimedQueue queue = (TimedQueue) target;
                // Cleanup loop: evicts entries idle for too long and sleeps until the next one may expire.
                while (true) {
                    long now = System.nanoTime();
                    long delay;
                    TimedEntry entry;
                    boolean evict = false;
                    synchronized (queue) {
                        // Starts at Long.MIN_VALUE so that any idle entry replaces it.
                        long longestIdle = Long.MIN_VALUE;
                        entry = null;
                        int idle = 0;
                        int inUse = 0;
                        // Count busy and idle entries and find the one idle the longest.
                        for (TimedEntry e : (ArrayDeque<TimedEntry>) queue.entries) {
                            if (queue.countInUse(e, now) > 0) {
                                inUse++;
                                continue;
                            }
                            idle++;
                            long idleTime = now - e.idleSince;
                            if (idleTime > longestIdle) {
                                entry = e;
                                longestIdle = idleTime;
                            }
                        }

                        delay = queue.keepAliveNanos;
                        // Evicts when the longest idle time has reached keepAliveNanos or there
                        // are more idle entries than maxIdle. Example: a 5 min keep-alive with 2
                        // min longest idle means waiting 3 min.
                        if (longestIdle < delay && idle <= queue.maxIdle) {
                            if (idle > 0) {
                                // Wait until the longest idle entry expires.
                                delay -= longestIdle;
                            } else if (inUse == 0) {
                                // Nothing left, stop the cleanup.
                                queue.cleanupRunning = false;
                                delay = -1L;
                            }
                            // Otherwise only busy entries remain: check again after a full keep-alive period.
                        } else {
                            // Only the removal happens under the lock. The resource is released
                            // after the lock is left, so others are not blocked meanwhile.
                            queue.entries.remove(entry);
                            evict = true;
                        }
                    }
                    if (evict) {
                        Durations.release(entry.resource);
                        // A delay of zero loops again at once to check for another eviction.
                        delay = 0L;
                    }

                    if (delay == -1L) {
                        return;
                    }

                    if (delay > 0L) {
                        // Object.wait takes milliseconds plus 0..999999 extra nanoseconds.
                        // Example: 1,500,000 ns gives 1 ms and 500,000 ns.
                        long delay_ms = delay / 1000000L;
                        int delay_ns = (int) (delay - 1000000L * delay_ms);
                        synchronized (queue) {
                            try {
                                // wait gives up the queue lock while sleeping, so other threads
                                // can change entries or notify.
                                queue.wait(delay_ms, delay_ns);
                            } catch (InterruptedException e) {
                                // Ignored, the loop checks again.
                            }
                        }
                    }
                }
            case 11:
                BaseActivity baseActivity = (BaseActivity) target;
                // No dialog is shown on an activity that is already finishing.
                if (!baseActivity.isFinishing()) {
                    baseActivity.showWarning(R.string.dlg_no_net_message);
                }
                return;
            case 12:
                final i1_2 owner = (i1_2) target;
                ObservableHost host = (ObservableHost) owner.n;
                ((ExecutorQueue) host).post(new androidx.core.view.inputmethod.a_2(owner, 21));
                break;

            default:
                // Writes only when the bucket is marked. The mark is cleared together with the
                // copy under the holder lock, and the write runs outside both locks.
                final CacheEntryHolder holder = (CacheEntryHolder) this.target;
                ((AtomicReference) holder.queuedTask).set(null);
                Map map = null;
                synchronized (holder) {
                    if (((AtomicMarkableReference) holder.bucketRef).isMarked()) {
                        final CacheBucket cacheBucket = (CacheBucket) ((AtomicMarkableReference) holder.bucketRef).getReference();
                        synchronized (cacheBucket) {
                            // The copy is taken under the bucket lock, so the writer gets a
                            // snapshot that later changes to values do not affect.
                            map = Collections.unmodifiableMap((Map<?, ?>)new HashMap((Map<?, ?>)cacheBucket.values));
                        }
                        AtomicMarkableReference reference = (AtomicMarkableReference) holder.bucketRef;
                        // Keeps the same bucket and only clears its mark.
                        reference.set((CacheBucket) reference.getReference(), false);
                    }
                }
                if (map != null) {
                    final ServiceLocator locator = (ServiceLocator) holder.locator;
                    ((CacheWriter)locator.cacheWriter).write((String)locator.key, map, holder.writeMode);
                }
                break;
        }
    }
}
