package com.lorvolia.playaroundsdk.model;

import com.lorvolia.playaroundsdk.model.vo.SdkRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * Model for keeping pending {@link SdkRequest} subclass objects and check whether WebView is busy
 * processing next asynchronous request
 */
public class SdkRequestModel extends Observable {

    /**
     * WebView may be busy processing the same request with different parameters; this should prevent
     * pending requests to be started
     */
    private boolean processingRequests;

    /**
     * Keep a queue of all requests to be started by WebView
     */
    private List<SdkRequest> pendingRequests;


    /**
     * Starts true, so acquaintances count as stale until something sets this false.
     */
    private boolean acquaintancesOutdated = true;

    public boolean isProcessingRequests() {
        return processingRequests;
    }

    public void setProcessingRequests(boolean processingRequests) {
        this.processingRequests = processingRequests;
    }

    /**
     * Created lazily, so this never returns null.
     */
    public List<SdkRequest> getPendingRequests() {
        if (pendingRequests == null) {
            pendingRequests = new ArrayList<>();
        }
        return pendingRequests;
    }

    /**
     * Observers hear about every add; setChanged must come first or notifyObservers sends nothing.
     */
    public void addRequest(SdkRequest request) {
        getPendingRequests().add(request);

        setChanged();
        notifyObservers();
    }

    /**
     * Also creates the queue if it does not exist yet.
     */
    public boolean hasPendingRequests () {
        if (getPendingRequests().size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    public boolean areAcquaintancesOutdated() {
        return acquaintancesOutdated;
    }

    public void setAcquaintancesOutdated(boolean acquaintancesOutdated) {
        this.acquaintancesOutdated = acquaintancesOutdated;
    }
}
