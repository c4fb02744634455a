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

    /**
     * Progress arrives as Double values that uploadVideo pushes through emitter. The upload starts
     * on subscribeScheduler and the view callbacks run on observeScheduler.
     */
    public void saveRecord(String token, String playerId, String video, String note,
                           String b64Video, String b64Image, String imgName) {
        // Throws ClassCastException if repository is not a VideoUploadRequest.
        VideoUploadRequest request = (VideoUploadRequest) repository;
        Flowable<Double> flowable = Flowable.create(emitter -> request.uploadVideo(token, playerId, video, note,
                b64Video, b64Image, imgName, emitter), BackpressureStrategy.LATEST);
        Scheduler subscribeScheduler = Schedulers.io();
        Scheduler observeScheduler = AndroidSchedulers.mainThread();
        flowable.subscribeOn(subscribeScheduler).observeOn(observeScheduler)
                .subscribe(progress -> {
                    // Scaled by 100 and truncated, so 0.375 is shown as 37.
                    view.onProgress((int) (progress * 100.0));
                }, error -> {
                    // getMessage() can be null and is passed on as is.
                    view.onFailure(error.getMessage());
                }, () -> {
                    view.onDone();
                });
    }

    /**
     * Same pipeline as saveRecord, forwarding the extended field set to uploadVideoExtended. There
     * is no imgName here.
     */
    public void saveRecordDetailed(String token, String playerId, String video, String note, String courseCode,
                                   String courseName, String length, String cinemated, String location, String tags,
                                   String extra1, String extra2, String extra3, String b64Video, String b64Image) {
        VideoUploadRequest request = (VideoUploadRequest) repository;
        Flowable<Double> flowable = Flowable.create(emitter -> request.uploadVideoExtended(token, playerId, video, note, courseCode,
                courseName, length, cinemated, location, tags, extra1, extra2, extra3, b64Video, b64Image, emitter),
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
