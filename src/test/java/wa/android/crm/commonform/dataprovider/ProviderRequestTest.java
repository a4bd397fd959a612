/*
 * Checks the JSON that three request providers build. Each provider is subclassed so its request
 * method serializes the request into a field instead of sending it. The test then searches that
 * text for the expected keys and values.
 */
package wa.android.crm.commonform.dataprovider;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import wa.android.ServerTestSupport.Recorder;
import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WARequestVO;
import wa.android.crm.customer.dataprovider.CustomerActionProvider;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.GpsInfoVO;
import wa.android.libs.commonform.data.SubmitFomulaVO;

/** What the providers put in the requests they send (the request is kept here instead of sent). */
@RunWith(RobolectricTestRunner.class)
public class ProviderRequestTest {

	private final BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();

	private final Recorder handler = new Recorder();

	/**
	 * JSON of the last request kept. It stays null if a provider never calls request, and then the
	 * contains checks throw.
	 */
	private String sent;

	private FunInfoVO funinfo() {
		FunInfoVO funinfo = new FunInfoVO();
		funinfo.setSubbnstype("A1");
		funinfo.setWinid("W1");
		return funinfo;
	}

	/**
	 * Any serialization failure becomes an AssertionError, so a request that cannot be written out
	 * fails the test.
	 */
	private void keep(WARequestVO vo) {
		try {
			sent = vo.toJSONData().toString();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void convertingToOfficialSendsTheFunctionsOwnIds() {
		new CustomerActionProvider(activity, handler) {
			@Override
			public void request(String url, WARequestVO vo) {
				keep(vo);
			}
		}.changeCustomToOfficial("C1", "T1", new ArrayList<FunInfoVO>(Arrays.asList(funinfo())), new GpsInfoVO("1", "2", "3", null));
		// The function info's subbnstype value A1 goes out under the key bnstype.
		assertTrue(sent, sent.contains("\"winid\":\"W1\"") && sent.contains("\"bnstype\":\"A1\""));
	}

	@Test
	public void formulaOfAFormThatIsNoOrderSendsItsFunctionInfo() {
		new SubmitFomulaProvider(activity, handler, false) {
			@Override
			public void request(String url, WARequestVO vo) {
				keep(vo);
			}
		}.submitFomula("O1", funinfo(), new ArrayList<SubmitFomulaVO>(), false);
		assertTrue(sent, sent.contains("\"actiontype\":\"submitFomula\"") && sent.contains("\"winid\":\"W1\""));
		// With the false flags the plain formula action is used, so the order variant's name must
		// not appear.
		assertFalse(sent, sent.contains("submitOrderFomula"));
	}

	@Test
	public void attachmentListOfAProviderWithoutObjectTypeIsSentWithoutType() {
		new CFAttListProvider(activity, handler) {
			@Override
			public void request(String url, WARequestVO vo) {
				keep(vo);
			}
		}.getCFAttachList(null, "C1", "att", "1", null);
		// With a null first argument no type key may appear at all, not even an empty one.
		assertTrue(sent, sent.contains("\"actiontype\":\"getAttachList\"") && !sent.contains("\"type\""));
	}
}
