/*
 * Runs a video upload on an I/O thread and relays its progress, failure and completion to an
 * UploadListener on the Android main thread. Each method casts the repository to
 * VideoUploadRequest and wraps its upload call in a Flowable whose emitter the upload drives.
 * LATEST backpressure keeps only the newest progress value if the main thread falls behind. Each
 * progress value is multiplied by 100 and cast to an int percent before reaching the view.
 */
package app.prefs;

import app.circular.model.CallbackMarker;
import app.circular.model.UploadListener;
import app.circular.model.VideoUploadRequest;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RecordPresenter {

    public final UploadListener view;
    public final CallbackMarker repository;

    public RecordPresenter(UploadListener view, CallbackMarker repository) {
        this.view = view;
        this.repository = repository;
    }

    public void saveRecord(String filePath, String sections, String mediaType, String message,
                           String userId, String schoolCode, String videoLink) {
        // Throws ClassCastException if the repository passed to the constructor is not a
        // VideoUploadRequest.
        VideoUploadRequest request = (VideoUploadRequest) repository;
        Flowable<Double> flowable = Flowable.create(emitter -> request.uploadVideo(filePath, sections, mediaType, message,
                userId, schoolCode, videoLink, emitter), BackpressureStrategy.LATEST);
        Scheduler subscribeScheduler = Schedulers.io();
        Scheduler observeScheduler = AndroidSchedulers.mainThread();
        // subscribeOn makes the create lambda, and so the upload itself, run on the I/O scheduler;
        // observeOn moves every callback to the main thread.
        flowable.subscribeOn(subscribeScheduler).observeOn(observeScheduler)
                .subscribe(progress -> {
                    // For example 0.456 becomes 45.6 and the cast truncates it to 45.
                    view.onProgress((int) (progress * 100.0));
                }, error -> {
                    view.onFailure(error.getMessage());
                }, () -> {
                    view.onDone();
                });
    }

    /**
     * Same pipeline as saveRecord, forwarding the homework fields to uploadVideoExtended.
     */
    public void saveRecordDetailed(String filePath, String staffId, String classId, String sectionId, String subjectId,
                                   String assessmentId, String topicName, String topicTitle, String topicDescription, String assessmentType,
                                   String mediaType, String dueDate, String totalMarks, String schoolCode, String youtubeLink) {
        // Same cast rule as in saveRecord: the repository must be a VideoUploadRequest.
        VideoUploadRequest request = (VideoUploadRequest) repository;
        Flowable<Double> flowable = Flowable.create(emitter -> request.uploadVideoExtended(filePath, staffId, classId, sectionId, subjectId,
                assessmentId, topicName, topicTitle, topicDescription, assessmentType, mediaType, dueDate, totalMarks, schoolCode, youtubeLink, emitter),
                BackpressureStrategy.LATEST);
        Scheduler subscribeScheduler = Schedulers.io();
        Scheduler observeScheduler = AndroidSchedulers.mainThread();
        flowable.subscribeOn(subscribeScheduler).observeOn(observeScheduler)
                .subscribe(progress -> {
                    view.onProgress((int) (progress * 100.0));
                }, error -> {
                    view.onFailure(error.getMessage());
                }, () -> {
                    view.onDone();
                });
    }


}
