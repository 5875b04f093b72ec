/*
 * Keeps one process-wide link to the engine service. It starts EngineService as queued work and
 * binds to it. When the binder arrives, it stores the service, registers receivers for media,
 * connectivity, audio and phone-state broadcasts, and runs any start requested earlier. While no
 * service is bound, notifications are dropped and queries return null or false.
 * startEngineServices and the binder callback share startPending, so a start request made before
 * the connection is not lost.
 */
package btdownload.services;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import androidx.core.app.JobIntentService;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;

import util.ApiUrls;
import app.util2.Logger;
import app.util2.MainThreadPoster;
import app.util2.RefUtils;

public final class EngineManager
{
	private static final Logger logger = Logger.getLogger(EngineManager.class);

	private static final ExecutorService executor = new BackgroundExecutor();

	private EngineService engineService;

	private EngineBroadcastReceiver receiver;

	private ServiceConnection connection;

	/**
	 * Set when a start is requested before the binder arrives; several early requests collapse
	 * into a single startServices call when the connection is made.
	 */
	private boolean startPending;

	private boolean reloading = false;

	private EngineManager()
	{
	}

	public static EngineManager getInstance()
	{
		return SingletonHolder.instance;
	}

	public static void enqueueEngineWork(final Context context, final Intent i)
	{
		// JobIntentService needs the same job id on every enqueue for a given service class, so
		// 10001 must stay the same wherever EngineService work is enqueued.
		JobIntentService.enqueueWork(context, EngineService.class, 10001, i);
	}

	private static void bindIfAlive(WeakRefPair weakRefPair)
	{
		if (!RefUtils.isAlive(weakRefPair.engineRef))
			return;

		if (!RefUtils.isAlive(weakRefPair.appRef))
			return;

		EngineManager em = weakRefPair.engineRef.get();
		Application app = weakRefPair.appRef.get();

		// The referent can be cleared between the liveness check and get(), so the application is
		// tested for null again before binding.
		if (app != null)
			em.bindEngine(app);
	}

	private static void logStartFailure(WeakReference<Context> ref, SecurityException e)
	{
		// Logs only if the context is still reachable; the weak reference keeps the task waiting
		// on the main thread from holding the context alive.
		try
		{
			if (RefUtils.isAlive(ref))
				logger.warn("startEngineService: " + e.getMessage());
		}
		catch (Throwable t)
		{
			logger.error("Engine::startEngineService() failed posting UIUtils.showLongMessage error to main looper: " + t.getMessage(), t);
		}
	}

	private static class SingletonHolder
	{
		static final EngineManager instance = new EngineManager();
	}

	private void registerReceivers(final Context context)
	{
		// Unregisters the previous receiver first so a reconnect does not leave the old one
		// registered alongside the new one; an error, such as it already being unregistered, is
		// only logged.
		if (receiver != null)
		{
			try
			{
				context.unregisterReceiver(receiver);
			}
			catch (Throwable tr)
			{
				logger.error(tr.getMessage(), tr);
			}
		}

		receiver = new EngineBroadcastReceiver();

		IntentFilter mediaFilter = new IntentFilter();
		mediaFilter.addAction(Intent.ACTION_MEDIA_BUTTON);
		mediaFilter.addAction(Intent.ACTION_MEDIA_EJECT);
		mediaFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		mediaFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
		mediaFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);

		// Media broadcasts carry a file: URI as their data, and a filter with no scheme does not
		// match intents that have data, so without this no media event would arrive.
		mediaFilter.addDataScheme("file");

		IntentFilter networkFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);

		IntentFilter headsetFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);

		IntentFilter callFilter = new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED);

		// Each registration has its own try, so one failing filter does not stop the others.
		try
		{
			context.registerReceiver(receiver, mediaFilter);
		}
		catch (Throwable tr)
		{
			logger.error(tr.getMessage(), tr);
		}
		try
		{
			context.registerReceiver(receiver, networkFilter);
		}
		catch (Throwable tr)
		{
			logger.error(tr.getMessage(), tr);
		}
		try
		{
			context.registerReceiver(receiver, headsetFilter);
		}
		catch (Throwable tr)
		{
			logger.error(tr.getMessage(), tr);
		}
		try
		{
			context.registerReceiver(receiver, callFilter);
		}
		catch (Throwable tr)
		{
			logger.error(tr.getMessage(), tr);
		}
	}

	private void bindEngine(final Context context)
	{
		Intent i = new Intent();
		i.setClass(context, EngineService.class);

		try
		{
			// enqueueWork starts the service. The bind flags are 0, without BIND_AUTO_CREATE, so
			// bindService only connects to a service that is already running.
			enqueueEngineWork(context, i);
			context.bindService(i, connection = new ServiceConnection()
			{
				@Override
				public void onServiceConnected(ComponentName cn, IBinder inst)
				{
					if (inst instanceof EngineService.EngineBinder)
					{
						engineService = ((EngineService.EngineBinder) inst).getService();

						registerReceivers(context);

						// Run a start request that arrived before the service was bound
						if (startPending)
						{
							startPending = false;
							engineService.startServices();
						}
					}
				}

				@Override
				public void onServiceDisconnected(ComponentName cn)
				{
				}
			}, 0);
		}
		catch (SecurityException e)
		{
			WeakReference<Context> ref = RefUtils.newReference(context);

			MainThreadPoster.post(() -> logStartFailure(ref, e));

			e.printStackTrace();
		}
	}

	public Application getApplication()
	{
		return engineService != null ? ((Application) engineService.getApplication()) : null;
	}

	public ExecutorService getExecutor()
	{
		return executor;
	}

	public boolean isEngineDisconnected()
	{
		// Returns false when nothing is bound, so an unbound manager looks the same as a connected
		// one.
		return (engineService != null && engineService.isDisconnected());
	}

	public void notifyDownloadFinished(String pathName, File file)
	{
		notifyDownloadFinishedWithTag(pathName, file, null);
	}

	public void notifyDownloadFinishedWithTag(String pathName, File file, String tag)
	{
		if (engineService != null)
		{
			engineService.notifyDownloadFinished(pathName, file, tag);
		}
	}

	public void initAsync(Application app)
	{
		// bindIfAlive is the callback, so if the manager or the application is gone when it runs,
		// nothing is bound.
		ApiUrls.execute((new WeakRefPair(this, app)), (weakRefPair) -> bindIfAlive((weakRefPair)));
	}

	public void startEngineServices()
	{
		// If bound, start now, passing reloading; if reloading, also rebind; if neither, defer.
		// Example: a call before connection sets startPending, and onServiceConnected later calls
		// the no-argument startServices.
		if (engineService != null || reloading == true)
		{
			if (engineService != null)
			{
				engineService.startServices(reloading);
			}

			if (reloading == true)
				ApiUrls.execute((new WeakRefPair(this, getApplication())), (weakRefPair) -> bindIfAlive((weakRefPair)));

			reloading = false;
		}
		else
		{
			// Not bound yet: start once the service connects
			startPending = true;
		}
	}

	private class WeakRefPair
	{
		WeakReference<EngineManager> engineRef;
		WeakReference<Application> appRef;

		WeakRefPair(EngineManager em, Application app)
		{
			engineRef = RefUtils.newReference(em);
			appRef = RefUtils.newReference(app);
		}
	}
}
