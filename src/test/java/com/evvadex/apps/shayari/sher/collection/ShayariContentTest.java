/*
 * Checks three things on a freshly signed app each time. The version store keeps the largest valid
 * number set. The content helper answers for the stored version. A package signed with another
 * certificate gets no helper.
 */
package com.evvadex.apps.shayari.sher.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The version store, the content rules the screens rest on, and the signature check. */
@RunWith(RobolectricTestRunner.class)
public class ShayariContentTest {

	@Test
	public void versionStoreReadsTheLargestNumericVersion() throws Exception {
		ShayariVersionProvider versions = new ShayariVersionProvider(SignedApp.start());
		// A new store with nothing set reads 0.
		assertEquals(0, versions.getLatestVersion());

		// Going down to 1 and setting the non-numeric 99x must both leave 3.
		versions.setLatestVersion("3");
		versions.setLatestVersion("1");
		versions.setLatestVersion("99x");
		assertEquals(3, versions.getLatestVersion());
	}

	@Test
	public void contentFollowsTheStoredVersion() throws Exception {
		Application app = SignedApp.start();
		ShayariProviderClass helper = ShayariProviderClass.getInstance(app);

		// At version 0 only update-0 content counts, so nothing is new and the update count is 0.
		assertEquals(1, helper.getAquaSMSWrapperForCategory("Mohabbat", "").size());
		assertFalse(helper.isUpdatedSMS(0));
		assertEquals(0, helper.getUpdateCountforCategory("Mohabbat"));

		// Past the last update of the counts list, a category keeps its last entry.
		new ShayariVersionProvider(app).setLatestVersion("5");
		helper.resetUpdateID();
		assertEquals(3, helper.getCountforCategory("Intezaar"));
		assertEquals(1, helper.getUpdateCountforCategory("Intezaar"));
	}

	@Test
	public void aPackageSignedWithAnotherCertificateReadsNoContent() throws Exception {
		// These bytes hash to a different DES key than the one dkey was encrypted under; the test
		// expects getInstance to end in a NullPointerException.
		Application app = SignedApp.start("another certificate".getBytes());

		assertThrows(NullPointerException.class, () -> ShayariProviderClass.getInstance(app));
	}
}
