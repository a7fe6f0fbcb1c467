/*
 * Checks stat rules: the device id kept across runs, the checksum over request params, when device
 * stats are collected, and the JSON keys the stat params serialise under. Each check runs against
 * the Robolectric application context, and prefs written by one step are read by the next.
 */
package com.solletia.plugin.core.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;
import android.os.Parcel;

import com.solletia.player.utils.QvodUtils;
import com.solletia.player.utils.json.JacksonUtils;
import com.solletia.plugin.core.api.mapping.params.DeviceStatParam;
import com.solletia.plugin.core.api.mapping.params.StartStatParam;
import com.solletia.plugin.core.api.mapping.params.StatEncryptSendParam;
import com.solletia.plugin.core.storage.DevicePrefs;
import com.solletia.plugin.deviceid.DeviceIdProvider;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;

@RunWith(RobolectricTestRunner.class)
public class StatRulesTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void deviceIdIsKeptInPrefsAndInfoFile() {
		// Marks external storage as mounted, so the provider can write to it as well as to
		// preferences.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String id = DeviceIdProvider.getDeviceId(context);
		assertTrue(id.matches("[0-9a-f]{32}"));
		assertEquals(id, DeviceIdProvider.getDeviceId(context));
		// With the preferences cleared, the same id still comes back, so it is read from another
		// store.
		context.getSharedPreferences("device_prefrence", Context.MODE_PRIVATE).edit().clear().commit();
		assertEquals(id, DeviceIdProvider.getDeviceId(context));
	}

	@Test
	public void checksumSortsKeysAndFailsOnNonNumericKey() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("12", "b");
		params.put("3", "a:x");
		CRC32 crc = new CRC32();
		// Keys are ordered as numbers, 3 before 12, and a value keeps only its part before the
		// colon, so "a:x" counts as "a".
		crc.update("3=a&12=b".getBytes());
		assertEquals(crc.getValue(), QvodUtils.paramsChecksum(params));
		params.put("k", "c");
		// A key that is not a number makes the checksum 0.
		assertEquals(0, QvodUtils.paramsChecksum(params));
	}

	@Test
	public void deviceStatsAreCollectedOnlyWhenTheDeviceChanged() {
		// The first collection stores the device values; slot 1 holds the OS version.
		DeviceStatParam first = new DeviceStatCollector(context).collect();
		assertNotNull(first);
		assertEquals(first.getOsVersion(), DevicePrefs.getDeviceString(context, 1));
		// Nothing has changed since the last collection, so there is nothing to send.
		assertNull(new DeviceStatCollector(context).collect());
		// A stored value that differs from the device counts as a change, for string and int slots
		// alike.
		DevicePrefs.setDeviceString(context, 1, "older");
		assertNotNull(new DeviceStatCollector(context).collect());
		DevicePrefs.setDeviceInt(context, 5, 7);
		assertNotNull(new DeviceStatCollector(context).collect());
		// The previous collection stored the values again, so this one finds no change.
		assertNull(new DeviceStatCollector(context).collect());
	}

	@Test
	public void paramsSerialiseUnderTheirNumericKeys() throws Exception {
		StartStatBuilder builder = new StartStatBuilder();
		builder.setNetworkType(1);
		builder.setBatteryStatus(3);
		builder.setOffline(true);
		StartStatParam start = (StartStatParam) StatHelper.fillCommonParams(context, builder.getStartParam());
		String json = start.toString();
		// Compared as sets, so the order of the fields does not matter.
		assertEquals(keys("0", "9", "10", "11", "40", "61", "87", "77", "78", "12"), keysOf(json));
		// Field "0" holds 30, followed by a comma, so it is not the last field.
		assertTrue(json.matches("\\{.*\"0\":30,.*"));
		// Parsing the JSON back into StartStatParam yields an equal string, so no field is lost.
		assertEquals(json, JacksonUtils.shareJacksonUtils().parseJson2Obj(json, StartStatParam.class).toString());
		Parcel parcel = Parcel.obtain();
		start.writeToParcel(parcel, 0);
		// Rewinds the parcel so reading starts at the first written value.
		parcel.setDataPosition(0);
		assertEquals(json, StartStatParam.CREATOR.createFromParcel(parcel).toString());
		parcel.recycle();

		assertEquals(keys("0", "9", "10", "11", "40", "61", "87", "62", "63", "64", "65", "66", "67", "68",
				"69", "70", "71", "72", "73", "74", "75", "76"),
				keysOf(JacksonUtils.shareJacksonUtils().parseObj2Json(new DeviceStatParam())));
		assertEquals(keys("crc", "encrypt", "key", "static"),
				keysOf(JacksonUtils.shareJacksonUtils().parseObj2Json(new StatEncryptSendParam())));
	}

	private static Set<String> keys(String... names) {
		return new HashSet<String>(Arrays.asList(names));
	}

	/**
	 * Collects the top-level field names of a JSON object.
	 */
	private static Set<String> keysOf(String json) throws Exception {
		Set<String> names = new HashSet<String>();
		Iterator<String> it = new ObjectMapper().readTree(json).getFieldNames();
		while (it.hasNext()) {
			names.add(it.next());
		}
		return names;
	}
}
