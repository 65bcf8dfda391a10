/*
 * Robolectric tests for Brasaria_Permission: checkPermission should return false and request only
 * the missing permissions under REQUEST_CODE_ASK_PERMISSIONS, or return true without a request
 * once all are granted. A separate test covers onRequestPermissionsResult, which should log one
 * "info" line per permission, and only for its own request code.
 */
package brasaria.android.uitls;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CAMERA;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class Brasaria_PermissionTest {
	/**
	 * JUnit makes a new instance per test, so each test starts with a fresh activity and no
	 * recorded request.
	 */
	private Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/**
	 * Checks that the last request used the helper's code and asked for exactly this single
	 * permission, in a one-element array.
	 */
	private void assertRequested(String permission) {
		PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(Brasaria_Permission.REQUEST_CODE_ASK_PERMISSIONS, request.requestCode);
		assertArrayEquals(new String[] {permission}, request.requestedPermissions);
	}

	@Test
	public void checkRequestsOnlyMissingPermissions() {
		shadowOf(activity.getApplication()).grantPermissions(CAMERA);
		assertFalse(Brasaria_Permission.checkPermission(activity, CAMERA, ACCESS_FINE_LOCATION));
		assertRequested(ACCESS_FINE_LOCATION);
		shadowOf(activity.getApplication()).grantPermissions(ACCESS_FINE_LOCATION);
		// A fresh activity has no recorded request, so the following assertNull proves the second
		// call made none, rather than seeing the earlier request.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		assertTrue(Brasaria_Permission.checkPermission(activity, CAMERA, ACCESS_FINE_LOCATION));
		assertNull(shadowOf(activity).getLastRequestedPermission());
	}

	@Test
	public void rationaleHelperMakesTheRequest() {
		shadowOf(activity.getApplication()).grantPermissions(CAMERA);
		// Even with a rationale flagged, the helper is expected to issue the request itself.
		shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION, true);
		assertFalse(Brasaria_Permission.checkPermission(activity, CAMERA, ACCESS_FINE_LOCATION));
		assertRequested(ACCESS_FINE_LOCATION);
	}

	@Test
	public void answerLogsEachResult() {
		String[] permissions = {CAMERA, ACCESS_FINE_LOCATION};
		int[] results = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED};
		new Brasaria_Permission().onRequestPermissionsResult(42, permissions, results);
		// Request code 42 is not the helper's, so nothing may be logged.
		assertTrue(ShadowLog.getLogsForTag("info").isEmpty());
		new Brasaria_Permission().onRequestPermissionsResult(Brasaria_Permission.REQUEST_CODE_ASK_PERMISSIONS, permissions, results);
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("info");
		assertEquals(2, logs.size());
		// Results pair with permissions by index, so CAMERA is granted and ACCESS_FINE_LOCATION is
		// denied.
		assertTrue(logs.get(0).msg.endsWith(CAMERA + " granted = true"));
		assertTrue(logs.get(1).msg.endsWith(ACCESS_FINE_LOCATION + " granted = false"));
	}
}
