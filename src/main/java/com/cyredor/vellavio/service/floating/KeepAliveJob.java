/*
 * Restarts FloatingService from a self-renewing JobScheduler job. scheduleJob queues one persisted
 * job under JOB_ID that runs three to five minutes later. Each run calls checkIpStatus and starts
 * the service when the float_translation preference is true and the service is not running. It
 * then cancels the job and queues it again. Because hasPendingJob checks JOB_ID first, repeated
 * scheduleJob calls leave only one job pending.
 */
package com.cyredor.vellavio.service.floating;

import android.app.BackgroundServiceStartNotAllowedException;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.utils.AppConstants;
import com.cyredor.vellavio.utils.GeneralUtils;
import com.cyredor.vellavio.utils.PrefsManager;
import com.cyredor.vellavio.utils.ServiceUtils;

import java.util.List;

import com.cyredor.vellavio.utils.RunningServiceChecker;

/**
 * 单任务版 KeepAliveJob
 * 定期检查悬浮服务，未运行时将其拉起
 */
public class KeepAliveJob extends JobService {

    /**
     * scheduleJob, hasPendingJob and cancelJob find the job only by this id.
     */
    private static final int JOB_ID = 9527; // 保持唯一ID

    /**
     * 启动单一保活任务
     */
    public static void scheduleJob(Context context) {
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (jobScheduler == null) {
            Log.e("KeepAliveJob", "JobScheduler is not available");
            return;
        }

        // 检查是否已存在相同的任务
        if (hasPendingJob(jobScheduler)) {
            // Returning early keeps the timing of a run that is already queued, so repeated
            // scheduleJob calls do not push the next run back.
            return;
        }

        ComponentName componentName = new ComponentName(context, KeepAliveJob.class);
        // Times are in milliseconds: 3 * 60 * 1000 = 180000 and 5 * 60 * 1000 = 300000, so a run
        // happens three to five minutes after scheduling. Persisting keeps the job across reboots,
        // which the platform allows only with the boot-completed permission. Retries back off
        // linearly from 30000 ms.
        JobInfo.Builder builder = new JobInfo.Builder(JOB_ID, componentName)
                .setMinimumLatency(3 * 60 * 1000) // 最小延迟3分钟
                .setOverrideDeadline(5 * 60 * 1000) // 最大延迟5分钟
                .setPersisted(true) // 持久化
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_NONE) // 不需要网络
                .setRequiresCharging(false) // 不需要充电
                .setRequiresDeviceIdle(false) // 不需要设备空闲
                .setBackoffCriteria(30000, JobInfo.BACKOFF_POLICY_LINEAR); // 设置退避策略

        int result = jobScheduler.schedule(builder.build());

        // Failure is only logged. The caller gets no result, and no retry is made.
        if (result != JobScheduler.RESULT_SUCCESS) {
            Log.e("KeepAliveJob", "Job scheduling failed: " + result);
        }
    }

    /**
     * 检查是否存在待处理的任务
     */
    private static boolean hasPendingJob(JobScheduler jobScheduler) {
        if (jobScheduler == null) return false;

        List<JobInfo> pendingJobs = jobScheduler.getAllPendingJobs();
        for (JobInfo job : pendingJobs) {
            if (job.getId() == JOB_ID) {
                return true;
            }
        }
        return false;
    }

    /**
     * 取消保活任务
     */
    public static void cancelJob(Context context) {
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (jobScheduler != null) {
            jobScheduler.cancel(JOB_ID);
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.S)
    public boolean onStartJob(JobParameters params) {
        try {
            ServiceUtils.checkIpStatus();

            if (shouldStartService()) {
                startFloatingService();
            }
        } catch (Exception e) {
            Log.e("KeepAliveJob", "Error in KeepAliveJob", e);
        } finally {
            // 无论成功失败都结束Job
            jobFinished(params, false);
            // 替换当前任务记录，安排下一次检查
            cancelJob(this);
            // The cancelJob call just before this clears any pending record under JOB_ID, so
            // hasPendingJob cannot stop this call from queuing the next run.
            scheduleJob(this);
        }
        // true表示任务异步运行，需要手动调用jobFinished
        return true;
    }

    /**
     * Returning true asks the scheduler to run the job again later, using the backoff set in
     * scheduleJob.
     */
    @Override
    public boolean onStopJob(JobParameters params) {
        // 任务被系统停止，返回true表示需要重新调度
        return true;
    }

    /**
     * 检查悬浮服务是否应该启动
     */
    private boolean shouldStartService() {
        Boolean floatTranslation = (Boolean) PrefsManager.getInstance(App.getAppContext())
                .get("float_translation", false);
        if (!floatTranslation) {
            return false;
        }

        // True only when the preference is on and the service is not already running.
        return !RunningServiceChecker.isServiceRunning(FloatingService.class);
    }

    /**
     * 启动悬浮服务
     */
    @RequiresApi(api = Build.VERSION_CODES.S)
    private void startFloatingService() {
        Context context = App.getAppContext();
        Intent floatingIntent = new Intent(context, FloatingService.class);
        try {
            ContextCompat.startForegroundService(context, floatingIntent);
            // Recorded only if the start call did not throw.
            AppConstants.trackEvent("floatTranslation", "KeepAliveJob屏幕翻译悬浮球厂商" + GeneralUtils.getUmengChannel(App.getAppContext()));
        } catch (SecurityException e) {
            Log.e("KeepAliveJob", "Security exception when starting floating service", e);
        } catch (BackgroundServiceStartNotAllowedException e) {
            Log.w("KeepAliveJob", "Service stop blocked by background restrictions");
        } catch (Exception e) {
            Log.e("KeepAliveJob", "Failed to start floating service", e);
        }
    }
}
