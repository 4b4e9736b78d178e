package app.network;

import android.content.Context;

import common.Clock;
import common.EqualityUtil;

import config.ServiceConfig;

import measurement.EventLogger;
import measurement.MeasurementService;
import measurement.ServiceContext;
import measurement.TaskScheduler;

import rest.ServiceCall;

public abstract class BaseNetworkClient implements ServiceContext {
    // Holds either a MeasurementService or a ServiceCall, depending on how the subclass uses it
    public Object delegate;

    public BaseNetworkClient(MeasurementService service) {
        EqualityUtil.checkNotNull(service);
        this.delegate = service;
    }

    @Override
    public EventLogger getLogger() {
        // Each ServiceContext getter here throws NullPointerException unless a subclass overrides
        // it.
        throw null;
    }

    @Override
    public TaskScheduler getScheduler() {
        throw null;
    }

    @Override
    public Clock getClock() {
        throw null;
    }

    @Override
    public Context getContext() {
        throw null;
    }

    @Override
    public ServiceConfig getConfig() {
        throw null;
    }

    public void cancelCall() {
        // Throws ClassCastException if delegate holds a MeasurementService. A null delegate or an
        // already canceled call is left alone.
        ServiceCall call = (ServiceCall) this.delegate;
        if (call != null && !call.isCanceled()) {
            ((ServiceCall) this.delegate).cancel();
        }
    }

    public void checkOnWorkerThread() {
        // Requires delegate to be a MeasurementService. Its scheduler is checked for
        // initialization before the thread check runs.
        TaskScheduler scheduler = ((MeasurementService) this.delegate).scheduler;
        MeasurementService.checkInitialized(scheduler);
        scheduler.checkOnWorkerThread();
    }

    public BaseNetworkClient() {
    }
}
