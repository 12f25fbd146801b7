/*
 * Requests Android runtime permissions through three routes and reports the outcome through the
 * RequestPermission callbacks. The feature helpers, such as camera, location or Bluetooth, pick a
 * permission set by API level. They then hand it to AndPermission, to RxPermissions, or to
 * startCheck, which checks with ContextCompat and launches QvPermissionActivity only when
 * something is missing. The rationale and settings dialogs take their text from five static
 * resource ids, so init must run first; until every id is non-zero, checkId makes each dialog call
 * return without showing anything. The CheckCallBack overloads wrap a SimpleRequestPermission,
 * which answers any denial with the settings dialog.
 */
package com.taltalia.qvlib.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;
import com.yanzhenjie.permission.Setting;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class QvPermissionUtils {

	/**
	 * Lower-cased once at class load, so the manufacturer match in setPermission ignores case.
	 */
	private static final String MANUFACTURER = Build.MANUFACTURER.toLowerCase();

	/**
	 * String resource ids set by init; zero means unset, and checkId refuses to build dialogs
	 * while any of the five is zero.
	 */
	private static int idPermissionTitle = 0;
	private static int idPermissionMessage = 0;
	private static int idPermissionResume = 0;
	private static int idPermissionCancel = 0;
	private static int idPermissionSetting = 0;

	/**
	 * The last settings dialog from showSettingDialog, kept so that a second call while it is
	 * still showing returns instead of stacking another dialog.
	 */
	private static AlertDialog alertDialogSetting;

	/**
	 * Success-only callback; the overloads taking it leave denial handling to
	 * SimpleRequestPermission.
	 */
	public interface CheckCallBack {
		void onRequestSuccess();
	}

	/**
	 * AndPermission rationale shown when the library decides an explanation is due before asking
	 * again; one shared instance serves both AndPermission-based requestPermission overloads.
	 */
	public static final class RuntimeRationale implements Rationale<List<String>> {

		/**
		 * Holder idiom: the instance is built on the first getInstance call, and class
		 * initialisation makes that construction happen once and thread-safely.
		 */
		private static class SingletonHolder {
			private static final RuntimeRationale instance = new RuntimeRationale();
		}

		public static RuntimeRationale getInstance() {
			return RuntimeRationale.SingletonHolder.instance;
		}

		private RuntimeRationale() {
		}

		/**
		 * The dialog currently or last shown, reused as a guard so only one rationale dialog is
		 * visible at a time.
		 */
		private AlertDialog dialog;

		//parameters is the grant fail permission list
		@Override
		public void showRationale(Context context, List<String> permissions, final RequestExecutor executor) {
			// Without configured ids no dialog appears, and neither execute nor cancel is called
			// on the executor.
			if (!checkId()) {
				return;
			}
			// The dialog is not cancelable, so the pending request can only be resumed or
			// cancelled through its two buttons.
			if (dialog == null || !dialog.isShowing()) {
				dialog = new AlertDialog.Builder(context).setCancelable(false)
						.setTitle(idPermissionTitle)
						.setMessage(idPermissionMessage)
						.setPositiveButton(idPermissionResume, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Continues the pending AndPermission request, so the system
								// prompt is shown again.
								executor.execute();
							}
						})
						.setNegativeButton(idPermissionCancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Abandons the pending request instead of asking again.
								executor.cancel();
							}
						}).show();
			}
		}
	}

	/**
	 * Three-way outcome: all granted; some denied but askable again; or some denied where the
	 * system will no longer prompt, leaving the settings page as the way out.
	 */
	public interface RequestPermission {
		void onRequestPermissionSuccess();

		void onRequestPermissionFailure(List<String> grantFailPermissions);

		void onRequestPermissionFailureWithNeverAskAgain(List<String> grantFailPermissions);
	}

	/**
	 * Same flow as the String... overload but takes whole permission groups such as
	 * Permission.Group.STORAGE; a missing context or no groups returns without any callback.
	 */
	public static void requestPermission(Context context, RequestPermission requestPermission, String[]... permissions) {
		if (context == null || permissions == null || permissions.length == 0) return;
		AndPermission.with(context)
				.runtime()
				.permission(permissions)
				.rationale(RuntimeRationale.getInstance())
				.onGranted((data) -> requestPermission.onRequestPermissionSuccess())
				.onDenied((data) -> {
					// hasAlwaysDeniedPermission separates permanently blocked permissions from
					// ordinary refusals; the full denied list is passed either way.
					if (AndPermission.hasAlwaysDeniedPermission(context, data)) {
						requestPermission.onRequestPermissionFailureWithNeverAskAgain(data);
					} else {
						requestPermission.onRequestPermissionFailure(data);
					}
				})
				.start();
	}

	/**
	 * AndPermission route for single permissions; a null context or an empty list returns
	 * silently, so the caller gets no callback at all.
	 */
	public static void requestPermission(Context context, RequestPermission requestPermission, String... permissions) {
		if (context == null || permissions == null || permissions.length == 0) return;

		LogUtil.i("start requestPermission");
		AndPermission.with(context)
				.runtime()
				.permission(permissions)
				.rationale(RuntimeRationale.getInstance())
				.onGranted(data -> {
					LogUtil.i("onRequestPermissionSuccess");
					requestPermission.onRequestPermissionSuccess();
				})
				.onDenied(data -> {
					if (AndPermission.hasAlwaysDeniedPermission(context, data)) {
						LogUtil.i("onRequestPermissionFailureWithNeverAskAgain");
						requestPermission.onRequestPermissionFailureWithNeverAskAgain(data);
					} else {
						LogUtil.i("onRequestPermissionFailure");
						requestPermission.onRequestPermissionFailure(data);
					}
				})
				.start();
	}

	/**
	 * RxPermissions route: only permissions not yet granted are requested, and the first refused
	 * one decides the outcome.
	 */
	public static void requestPermission(
			RequestPermission requestPermission,
			RxPermissions rxPermissions,
			String... permissions
	) {
		if (permissions==null || permissions.length==0) return;
		// Permissions already granted are filtered out so the system is not asked for them again.
		List<String> permissionList = new ArrayList<>();
		for (String permission : permissions) {
			if (!rxPermissions.isGranted(permission)) {
				permissionList.add(permission);
			}
		}
		if (permissionList.isEmpty()) {
			// all permissions are already granted
			requestPermission.onRequestPermissionSuccess();
			return;
		}
		// requestEach emits one result per requested name; buffer gathers them into a list so
		// onNext sees the whole answer at once.
		rxPermissions.requestEach(permissionList.toArray(new String[0]))
				.buffer(permissions.length)
				.subscribe(new Observer<List<com.tbruyelle.rxpermissions2.Permission>>() {

					@Override
					public void onSubscribe(Disposable d) {

					}

					@Override
					public void onNext(List<com.tbruyelle.rxpermissions2.Permission> permissions) {
						// Stops at the first refused entry and reports only that name. Example:
						// [CAMERA granted, RECORD_AUDIO refused with the rationale flag true]
						// gives onRequestPermissionFailure(["RECORD_AUDIO"]); with the flag false
						// the never-ask-again callback gets it instead.
						for (com.tbruyelle.rxpermissions2.Permission permission : permissions) {
							if (permission.granted) {
								continue;
							}
							if (permission.shouldShowRequestPermissionRationale) {
								// Denied permission without ask never again
								LogUtil.i("Request permissions failure");
								requestPermission.onRequestPermissionFailure(Arrays.asList(permission.name));
								return;
							}
							LogUtil.i("Request permissions failure with ask never again");
							requestPermission.onRequestPermissionFailureWithNeverAskAgain(Arrays.asList(permission.name));
							return;
						}
						// Reached only when every buffered result was granted.
						LogUtil.i("Request permissions success");
						requestPermission.onRequestPermissionSuccess();
					}

					@Override
					public void onError(Throwable e) {
						// Errors are only logged; no RequestPermission callback runs in this case.
						LogUtil.printStackTrace(e);
					}

					@Override
					public void onComplete() {

					}
				});
	}

	/**
	 * On devices whose manufacturer string matches, this goes straight to the system app-details
	 * page and the action is not used. Otherwise it opens AndPermission's settings screen, which
	 * runs the action when the user comes back.
	 */
	private static void setPermission(Context context, Setting.Action action) {
		if (MANUFACTURER.contains("xiaomi")) {
			// 小米设备直接打开系统的应用详情页
			openSystemSettingPermission(context);
		} else {
			AndPermission.with(context).runtime().setting().onComeback(action).start();
		}
	}

	/**
	 * Offers to open settings after a denial, and does nothing when the ids are unset or the
	 * previous dialog is still showing. The negative button only dismisses. settingAction may be
	 * null, as SimpleRequestPermission passes it.
	 */
	public static void showSettingDialog(Context context, Setting.Action settingAction) {
		if (!checkId()) return;
		if (alertDialogSetting != null && alertDialogSetting.isShowing()) return;
		alertDialogSetting = new AlertDialog.Builder(context)
				.setTitle(idPermissionTitle)
				.setMessage(idPermissionMessage)
				.setPositiveButton(idPermissionSetting, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						setPermission(context, settingAction);
					}
				})
				.setNegativeButton(idPermissionCancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				})
				.create();
		alertDialogSetting.show();
	}

	/**
	 * Variant that cannot be cancelled, has only the settings button and returns the shown dialog,
	 * or null when the ids are unset. Each call builds a new dialog with no duplicate guard.
	 */
	public static AlertDialog showSettingDialog2(Context context, Setting.Action action) {
		if (!checkId()) return null;
		return new AlertDialog.Builder(context)
				.setCancelable(false)
				.setTitle(idPermissionTitle)
				.setMessage(idPermissionMessage)
				.setPositiveButton(idPermissionSetting, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						setPermission(context, action);
					}
				})
				.show();
	}

	/**
	 * Must be called with non-zero string resource ids before any dialog can appear; the values
	 * are static, so one call configures every later request.
	 */
	public static void init(int idTitle, int idMessage, int idResume, int idCancel, int idSetting) {
		idPermissionTitle = idTitle;
		idPermissionMessage = idMessage;
		idPermissionResume = idResume;
		idPermissionCancel = idCancel;
		idPermissionSetting = idSetting;
	}

	/**
	 * True only when all five ids have been set.
	 */
	private static boolean checkId() {
		return idPermissionTitle != 0
				&& idPermissionMessage != 0
				&& idPermissionResume != 0
				&& idPermissionCancel != 0
				&& idPermissionSetting != 0;
	}

	/**
	 * Base callback for the CheckCallBack overloads: subclasses supply only success, and both
	 * kinds of denial open the settings dialog with no comeback action, using the stored context.
	 */
	public abstract static class SimpleRequestPermission implements RequestPermission {

		private Context mContext;

		public SimpleRequestPermission(Context context) {
			this.mContext = context;
		}

		@Override
		public void onRequestPermissionFailure(List<String> grantFailPermissions) {
			showSettingDialog(mContext, null);
		}

		@Override
		public void onRequestPermissionFailureWithNeverAskAgain(List<String> grantFailPermissions) {
			showSettingDialog(mContext, null);
		}
	}

	/**
	 * When QvSystemUtil.IsAndroidQ() is true, success is reported at once without requesting
	 * anything; otherwise the storage group goes through AndPermission.
	 */
	public static void externalStorage(Context context, RequestPermission requestPermission) {
		if (QvSystemUtil.IsAndroidQ()) {
			requestPermission.onRequestPermissionSuccess();
		} else {
			requestPermission(context, requestPermission, Permission.Group.STORAGE);
		}
	}

	public static void externalStorage(Context context, CheckCallBack callBack) {
		externalStorage(context, new SimpleRequestPermission(context) {
			@Override
			public void onRequestPermissionSuccess() {
				callBack.onRequestSuccess();
			}
		});
	}

	/**
	 * Goes through the RxPermissions route with a fresh RxPermissions bound to the activity;
	 * recordAudioCompatible asks for the same permission through AndPermission instead.
	 */
	public static void recordAudio(Activity activity, RequestPermission requestPermission) {
		requestPermission(requestPermission, new RxPermissions(activity), Manifest.permission.RECORD_AUDIO);
	}

	public static void recordAudio(Activity activity, CheckCallBack callBack) {
		recordAudio(activity, new SimpleRequestPermission(activity) {
			@Override
			public void onRequestPermissionSuccess() {
				callBack.onRequestSuccess();
			}
		});
	}

	public static void recordAudioCompatible(Activity activity, RequestPermission requestPermission) {
		requestPermission(activity, requestPermission, Manifest.permission.RECORD_AUDIO);
	}

	public static void recordAudioCompatible(Activity activity, CheckCallBack callBack) {
		recordAudioCompatible(activity, new SimpleRequestPermission(activity) {
			@Override
			public void onRequestPermissionSuccess() {
				callBack.onRequestSuccess();
			}
		});
	}

	/**
	 * On Android 12 and above the camera group goes through startCheck, otherwise through
	 * AndPermission.
	 */
	public static void launchCamera(Context context, RequestPermission requestPermission) {
		if (QvSystemUtil.isUpAndroid12()) {
			startCheck(context, requestPermission, Permission.Group.CAMERA);
		} else {
			requestPermission(context, requestPermission, Permission.Group.CAMERA);
		}
	}

	public static void launchCamera(Context context, CheckCallBack callBack) {
		launchCamera(context, new SimpleRequestPermission(context) {
			@Override
			public void onRequestPermissionSuccess() {
				callBack.onRequestSuccess();
			}
		});
	}

	/**
	 * Android 12 and above asks for the three runtime Bluetooth permissions; older releases ask
	 * for location instead, which Bluetooth scanning needs there.
	 */
	public static void bluetooth(Context context, RequestPermission requestPermission) {
		if (QvSystemUtil.isUpAndroid12()) {
			startCheck(context, requestPermission,
					Manifest.permission.BLUETOOTH_SCAN,
					Manifest.permission.BLUETOOTH_CONNECT,
					Manifest.permission.BLUETOOTH_ADVERTISE
			);
		} else {
			requestPermission(context, requestPermission,
					Manifest.permission.ACCESS_COARSE_LOCATION,
					Manifest.permission.ACCESS_FINE_LOCATION
			);
		}
	}

	public static void bluetooth(Context context, CheckCallBack callBack) {
		bluetooth(context, new SimpleRequestPermission(context) {
			@Override
			public void onRequestPermissionSuccess() {
				callBack.onRequestSuccess();
			}
		});
	}

	/**
	 * Send and receive SMS are requested together, and success needs both.
	 */
	public static void sendSms(Context context, RequestPermission requestPermission) {
		requestPermission(context, requestPermission,
				Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS);

	}

	public static void sendSms(Context context, CheckCallBack callBack) {
		sendSms(context, new SimpleRequestPermission(context) {
			@Override
			public void onRequestPermissionSuccess() {
				callBack.onRequestSuccess();
			}
		});
	}

	/**
	 * Picks the location flow by API level; only the Android 12+ flow retries for precise
	 * location.
	 */
	public static void location(Context context, RequestPermission requestPermission) {
		if (QvSystemUtil.isUpAndroid12()) {
			locationUp12(context, requestPermission, false);
		} else {
			locationDown12(context, requestPermission);
		}
	}

	/**
	 * Location request for devices below Android 12
	 */
	public static void locationDown12(Context context, RequestPermission requestPermission) {
		LogUtil.i("locationDown12");
		requestPermission(context, requestPermission, Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.ACCESS_FINE_LOCATION);
	}

	/**
	 * Location request for devices on Android 12 and above
	 */
	public static void locationUp12(Context context, RequestPermission requestPermission, boolean haveRetry) {
		// Captured before the request, so the retry check can tell whether coarse location was
		// granted during this very prompt.
		boolean haveCoarseLocation = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
				== PackageManager.PERMISSION_GRANTED;
		LogUtil.i("locationUp12 haveCoarseLocation: " + haveCoarseLocation);
		// On Android 12 the user can choose approximate location only, which grants coarse and
		// refuses fine. Example: coarse not held, the user picks approximate, the failure list is
		// [ACCESS_FINE_LOCATION] and haveRetry is false, so locationUp12 runs again with haveRetry
		// true; a second refusal is then forwarded.
		startCheck(context, new RequestPermission() {
			/**
			 * Triggered when both ACCESS_COARSE_LOCATION and ACCESS_FINE_LOCATION are granted
			 */
			@Override
			public void onRequestPermissionSuccess() {
				requestPermission.onRequestPermissionSuccess();
			}

			/**
			 * If only the fine location was refused and coarse location was not granted before,
			 * the request is retried once for the fine location
			 */
			@Override
			public void onRequestPermissionFailure(List<String> grantFailPermissions) {
				LogUtil.i("onRequestPermissionFailure: " + grantFailPermissions);
				if (grantFailPermissions.size() == 1
						&& Manifest.permission.ACCESS_FINE_LOCATION.equalsIgnoreCase(grantFailPermissions.get(0))
						&& !haveCoarseLocation /* haven't Coarse Location before */
						&& !haveRetry /* haven't retried before */) {
					// The user turns on Location Coarse Location, and the code continues to apply
					// for Location Precise
					QvRxJavaUtils.Wait(800, () ->
							locationUp12(context, requestPermission, true));
				} else {
					// Any other failure, or one from the retry, goes straight to the caller.
					requestPermission.onRequestPermissionFailure(grantFailPermissions);
				}
			}

			@Override
			public void onRequestPermissionFailureWithNeverAskAgain(List<String> grantFailPermissions) {
				LogUtil.i("onRequestPermissionFailureWithNeverAskAgain: " + grantFailPermissions);
				if (grantFailPermissions.size() == 1
						&& Manifest.permission.ACCESS_FINE_LOCATION.equalsIgnoreCase(grantFailPermissions.get(0))
						&& !haveCoarseLocation /* haven't Coarse Location before */
						&& !haveRetry /* haven't retried before */) {
					// Coarse location was newly granted, continue to apply for Location Precise
					locationUp12(context, requestPermission, true);
				} else {
					requestPermission.onRequestPermissionFailureWithNeverAskAgain(grantFailPermissions);
				}
			}
		}, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
	}

	public static void location(Context context, CheckCallBack callBack) {
		location(context, new SimpleRequestPermission(context) {
			@Override
			public void onRequestPermissionSuccess() {
				callBack.onRequestSuccess();
			}
		});
	}

	/**
	 * Below Android 12, success is reported without checking anything. From 12, BLUETOOTH_CONNECT
	 * is asked alongside phone state, and 13 adds the notification permission to the same request.
	 */
	public static void readPhoneState(Context mContext, RequestPermission requestPermission) {
		if(QvSystemUtil.isUpAndroid13()) {
			startCheck(mContext, requestPermission,
					Manifest.permission.READ_PHONE_STATE,
					Manifest.permission.BLUETOOTH_CONNECT,
					Manifest.permission.POST_NOTIFICATIONS);
		} else if (QvSystemUtil.isUpAndroid12()) {
			startCheck(mContext, requestPermission,
					Manifest.permission.READ_PHONE_STATE,
					Manifest.permission.BLUETOOTH_CONNECT);
		} else {
			requestPermission.onRequestPermissionSuccess();
		}
	}

	public static void readPhoneState(Context mContext, CheckCallBack callBack) {
		readPhoneState(mContext, new SimpleRequestPermission(mContext) {
			@Override
			public void onRequestPermissionSuccess() {
				callBack.onRequestSuccess();
			}
		});
	}

	/**
	 * The notification permission is requested only from Android 13; earlier releases report
	 * success at once.
	 */
	public static void postNotification(Context context, RequestPermission requestPermission) {
		if(QvSystemUtil.isUpAndroid13()) {
			startCheck(context, requestPermission, Manifest.permission.POST_NOTIFICATIONS);
		} else {
			requestPermission.onRequestPermissionSuccess();
		}
	}

	public static void readMediaVideoState(Context context, CheckCallBack callBack) {
		readMediaVideoState(context, new SimpleRequestPermission(context) {
			@Override
			public void onRequestPermissionSuccess() {
				callBack.onRequestSuccess();
			}
		});
	}

	/**
	 * From Android 13 the three media permissions are asked together; earlier releases fall back
	 * to READ_EXTERNAL_STORAGE, both through startCheck.
	 */
	public static void readMediaVideoState(Context context, RequestPermission requestPermission) {
		if (QvSystemUtil.isUpAndroid13()) {
			startCheck(context, requestPermission, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,Manifest.permission.READ_MEDIA_AUDIO);
		} else {
			startCheck(context, requestPermission, Manifest.permission.READ_EXTERNAL_STORAGE);
		}
	}

	/**
	 * Reports success directly when every permission is already held or the list is empty. Denials
	 * always reach onRequestPermissionFailure; this route never calls the never-ask-again
	 * callback.
	 */
	public static void startCheck(Context context, RequestPermission requestPermission, String... permissions) {
		boolean flag = false;
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
				flag = true;
				break;
			}
		}
		if (flag) {
			// The full set is passed, including permissions already granted, and p and r are read
			// in parallel. Example: p=[READ_PHONE_STATE, BLUETOOTH_CONNECT], r=[GRANTED, DENIED]
			// gives failList [BLUETOOTH_CONNECT].
			QvPermissionActivity.requestPermission(context, permissions, (p, r) -> {
				LogUtil.i("permissions: " + Arrays.toString(permissions) + " ,grant: " + Arrays.toString(r));
				List<String> failList = new ArrayList<>(p.length);
				for (int i = 0; i < p.length; i++) {
					String key = p[i];
					int value = r[i];
					if (value != PackageManager.PERMISSION_GRANTED) {
						failList.add(key);
					}
				}
				if (failList.isEmpty()) {
					requestPermission.onRequestPermissionSuccess();
				} else {
					requestPermission.onRequestPermissionFailure(failList);
				}
			});
		} else {
			requestPermission.onRequestPermissionSuccess();
		}
	}

	/**
	 * NEW_TASK is needed because the context may not be an Activity; the package URI opens this
	 * app's own details page. A null context does nothing.
	 */
	private static void openSystemSettingPermission(Context context) {
		if (context == null) return;
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		Uri uri = Uri.fromParts("package", context.getPackageName(), null);
		intent.setData(uri);
		context.startActivity(intent);
	}

	/**
	 * Throwing here also blocks instantiation through reflection.
	 */
	private QvPermissionUtils() {
		throw new IllegalStateException("you can't instantiate AndPermissionUtils!");
	}
}
