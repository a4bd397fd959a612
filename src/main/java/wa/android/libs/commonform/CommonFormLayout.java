/*
 * Builds the form body from a template and keeps three parallel records of it. These are the child
 * views on screen, the field groups, and the BodyLineVO lists whose element positions tie server
 * results and formulas to a line. Flags and the special-view creater must be set before
 * initContent, which rebuilds everything from scratch. After that, initOneBodyLine and deleteLine
 * add and remove lines while keeping bodyLineList, bodyGroupViewList and positions in step. When
 * the context is a CommonFormActivity, adding, opening and deleting lines, required-field alerts
 * and server formulas go through it.
 */
package wa.android.libs.commonform;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import wa.android.crm.commonform.data.CFSaveDataVO;
import wa.android.libs.cache.StorageVO;
import wa.android.libs.commonform.activity.CommonFormActivity;
import wa.android.libs.commonform.data.ArchiveVO;
import wa.android.libs.commonform.data.BodyLineVO;
import wa.android.libs.commonform.data.ElementDataVO;
import wa.android.libs.commonform.data.ElementGroupVO4Body;
import wa.android.libs.commonform.data.ElementGroupVO4Header;
import wa.android.libs.commonform.data.ReferGroupListVO;
import wa.android.libs.commonform.data.ReferGroupVO;
import wa.android.libs.commonform.data.RelateFomula;
import wa.android.libs.commonform.data.ResComputeList;
import wa.android.libs.commonform.data.ResComputeVO;
import wa.android.libs.commonform.data.TemplateVO;
import wa.android.libs.commonform.filed.AbsFieldValue;
import wa.android.libs.commonform.filed.FieldValueCommon;
import wa.android.libs.commonform.view.AbsCommonFormView;
import wa.android.libs.commonform.view.CFActionView;
import wa.android.libs.commonform.view.refer.CFReferView;

/**
 * The body of a server-driven form: it lays out a TemplateVO as groups of field views (the bound
 * header group, the header groups, then the body lines with an "add" button), keeps the header
 * and body lines of fields, applies server-computed values, and reads the entered values back
 * for a save (CFSaveDataVO) or a draft (StorageVO).
 *
 * Positions: "1" for header fields, "2" and the 1-based line number for a body line's fields.
 * Body lines are shown in place, or, when the form edits lines in a child screen (ishavesub or
 * showSummry), as one summary row each that opens the child screen.
 */
public class CommonFormLayout extends LinearLayout {

	/**
	 * Read when lines are laid out and when the add button is tapped. When set, lines become
	 * summary rows, and the button asks the activity for child lines instead of adding one here.
	 */
	public boolean ishavesub = false;
	/**
	 * Read only in initContent, so it must be set before that call; the button exists only when
	 * the template has a body.
	 */
	public boolean hasAddButton = true;
	public boolean isTempSave = false;
	/**
	 * Also turns lines into summary rows, but the add button still creates the line in this
	 * layout.
	 */
	public boolean showSummry = false;
	/** Whether the form shows a delete button (object forms in edit). */
	public boolean ishavedel = false;

	/**
	 * When set, every body row of a save is marked "edit" instead of "add".
	 */
	private boolean isedit;
	private CommonFormSpecialViewCreater creater;
	private TemplateVO templateVO;
	private ElementViewFactory factory;

	private CommonFormGroupView headerBoundGroupView;
	private List<CommonFormGroupView> headerGroupList = new ArrayList<CommonFormGroupView>();
	private List<CommonFormGroupView> bodyGroupViewList = new ArrayList<CommonFormGroupView>();
	private ArrayList<BodyLineVO> headLineList = new ArrayList<BodyLineVO>();
	private ArrayList<BodyLineVO> bodyLineList = new ArrayList<BodyLineVO>();
	/**
	 * Holds one value per key, replaced when the key repeats. A value is sent with the header only
	 * when no header field has its key.
	 */
	private List<AbsFieldValue> headerReferSaveItems = new ArrayList<AbsFieldValue>();
	/**
	 * Only lines shown as summary rows have an entry.
	 */
	private Map<BodyLineVO, TextView> summaryTexts = new HashMap<BodyLineVO, TextView>();
	/**
	 * The template's first body, the pattern for new lines. It is null when the template has no
	 * body, which makes initOneBodyLine do nothing.
	 */
	private ElementGroupVO4Body bodyGroupVO;
	/**
	 * New in-place lines and summary rows are inserted before this view, so it stays last.
	 */
	private View addLineButton;

	public CommonFormLayout(Context context) {
		this(context, null);
	}

	public CommonFormLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setEdit(boolean isedit) {
		this.isedit = isedit;
	}

	public boolean isEdit() {
		return isedit;
	}

	public void setCreater(CommonFormSpecialViewCreater creater) {
		this.creater = creater;
	}

	private CommonFormActivity activity() {
		// Null when the layout is hosted by anything else, and every activity hook below is then
		// skipped.
		return getContext() instanceof CommonFormActivity ? (CommonFormActivity) getContext() : null;
	}

	/** Lays out the template: header groups first, then the body lines and the add button. */
	public void initContent(TemplateVO templateVO, ElementViewFactory factory) {
		// Everything is reset first, so calling this again with another template leaves nothing of
		// the old layout.
		removeAllViews();
		this.templateVO = templateVO;
		this.factory = factory;
		headerBoundGroupView = null;
		headerGroupList.clear();
		bodyGroupViewList.clear();
		headLineList.clear();
		bodyLineList.clear();
		headerReferSaveItems.clear();
		summaryTexts.clear();
		bodyGroupVO = null;
		addLineButton = null;

		ElementGroupVO4Header bound = templateVO.getHeaderbound();
		if (bound != null) {
			headerBoundGroupView = buildHeaderGroup(bound);
			addGroup(headerBoundGroupView);
			// The bound group is always built and registered, but it is hidden when its template
			// has no elements.
			if (bound.getElements() == null || bound.getElements().isEmpty()) {
				headerBoundGroupView.setVisibility(GONE);
			}
		}
		if (templateVO.getHeaderList() != null) {
			for (ElementGroupVO4Header header : templateVO.getHeaderList()) {
				if (header == null) {
					continue;
				}
				CommonFormGroupView group = buildHeaderGroup(header);
				headerGroupList.add(group);
				addGroup(group);
			}
		}
		if (templateVO.getBodyList() != null && !templateVO.getBodyList().isEmpty()) {
			bodyGroupVO = templateVO.getBodyList().get(0);
			if (templateVO.getLinesBodyList() != null) {
				for (ElementGroupVO4Body lineBody : templateVO.getLinesBodyList()) {
					// Lines are numbered by their place in bodyLineList, so the third existing
					// line gets position "23".
					BodyLineVO line = BodyLineVO.createBodyLineVO(lineBody, "2" + (bodyLineList.size() + 1));
					bodyLineList.add(line);
					if (isSummaryLines()) {
						initSummerBody(line);
					} else {
						// Appended at the end of the children, because the add button is not there
						// yet.
						addLineView(line, getChildCount());
					}
				}
			}
			if (hasAddButton) {
				addAddButton();
			}
		}
	}

	private boolean isSummaryLines() {
		return ishavesub || showSummry;
	}

	private void addGroup(CommonFormGroupView group) {
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.topMargin = dp(10);
		addView(group, params);
	}

	private CommonFormGroupView buildHeaderGroup(ElementGroupVO4Header header) {
		CommonFormGroupView group = new CommonFormGroupView(getContext(), true);
		group.setTitle(header.getGroupname());
		// Each header group adds one "1"-positioned entry to headLineList, so header formulas see
		// all header groups, the bound one included.
		for (ElementDataVO element : header.getElements()) {
			element.setPosition("1");
			addField(group, element);
		}
		headLineList.add(new BodyLineVO("1", header.getElements()));
		return group;
	}

	private void addField(CommonFormGroupView group, ElementDataVO element) {
		AbsCommonFormView view;
		if (creater != null && creater.needSpecialViewCreater(element)) {
			view = creater.createView(element);
			// A special view that came without an id gets a fresh one. A null view from either
			// source is left out of the group.
			if (view != null && view.getId() == View.NO_ID) {
				view.setId(ElementViewFactory.newViewIds(1));
			}
		} else {
			view = factory.createView(element);
		}
		if (view != null) {
			group.addField(view);
		}
	}

	private CommonFormGroupView buildLineGroup(BodyLineVO line) {
		CommonFormGroupView group = new CommonFormGroupView(getContext(), false);
		group.setLine(line);
		for (ElementDataVO element : line.getListElements()) {
			// Elements take the line's position, which server results and formula lookups match
			// against.
			element.setPosition(line.getPosition());
			addField(group, element);
		}
		return group;
	}

	private void addAddButton() {
		TextView add = new TextView(getContext());
		add.setText("+ 增加明细");
		add.setTextColor(Color.parseColor("#4A90D9"));
		add.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		add.setGravity(Gravity.CENTER);
		add.setBackgroundColor(Color.WHITE);
		add.setPadding(0, dp(12), 0, dp(12));
		add.setTag("addline");
		add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonFormActivity activity = activity();
				// With child screens the activity adds the line. Otherwise the activity may veto
				// it, and without an activity the line is always added.
				if (ishavesub) {
					if (activity != null) {
						activity.requestAddChilds();
					}
				} else if (activity == null || activity.canInitBodyLine()) {
					// The button's own index inserts the new line directly above it.
					initOneBodyLine(indexOfChild(addLineButton));
				}
			}
		});
		addLineButton = add;
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.topMargin = dp(10);
		addView(add, params);
	}

	/** Adds an empty body line, shown at the given child index. */
	public void initOneBodyLine(int index) {
		if (bodyGroupVO == null) {
			return;
		}
		BodyLineVO line = BodyLineVO.createBodyLineVO(bodyGroupVO, "2" + (bodyLineList.size() + 1));
		bodyLineList.add(line);
		if (isSummaryLines()) {
			initSummerBody(line);
		} else {
			// A negative index means append. The summary path ignores the index and always inserts
			// above the add button.
			addLineView(line, index < 0 ? getChildCount() : index);
		}
	}

	private void addLineView(final BodyLineVO line, int index) {
		final RelativeLayout container = new RelativeLayout(getContext());
		final CommonFormGroupView group = buildLineGroup(line);
		group.setTitle("明细" + line.getPosition().substring(1));
		container.addView(group, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		TextView delete = deleteButton(container, group, line);
		RelativeLayout.LayoutParams dp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		dp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		dp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		container.addView(delete, dp);
		bodyGroupViewList.add(group);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.topMargin = dp(10);
		// Clamped so that an index past the end appends instead of throwing.
		addView(container, Math.min(index, getChildCount()), params);
	}

	private TextView deleteButton(final RelativeLayout container, final CommonFormGroupView group,
			final BodyLineVO line) {
		TextView delete = new TextView(getContext());
		delete.setText("删除");
		delete.setTextColor(Color.RED);
		delete.setPadding(dp(12), dp(12), dp(12), dp(6));
		delete.setTag("deleteline");
		delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonFormActivity activity = activity();
				// When an activity is present it owns the deletion; otherwise the layout deletes
				// unless beforDeleteLine objects.
				if (activity != null) {
					activity.deleteLine(container, group, line);
				} else if (!beforDeleteLine(group)) {
					deleteLine(container, group, line);
				}
			}
		});
		return delete;
	}

	/**
	 * Shows a body line (already in getBodyLineList) as a summary row: its number and the values of
	 * the body's summary fields (or its first three fields); a tap opens the line in the child
	 * screen.
	 */
	public void initSummerBody(final BodyLineVO line) {
		final RelativeLayout container = new RelativeLayout(getContext());
		container.setBackgroundColor(Color.WHITE);
		final CommonFormGroupView group = buildLineGroup(line);
		// The field group is built but hidden; its views still hold the line's values for saving,
		// drafts, formulas and server results.
		group.setVisibility(GONE);
		container.addView(group);
		TextView summary = new TextView(getContext());
		summary.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		summary.setTextColor(Color.BLACK);
		summary.setPadding(dp(12), dp(12), dp(60), dp(12));
		container.addView(summary, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Keyed by the line so that refreshSummary can find the row to update.
		summaryTexts.put(line, summary);
		TextView delete = deleteButton(container, group, line);
		RelativeLayout.LayoutParams dp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		dp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		container.addView(delete, dp);
		summary.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonFormActivity activity = activity();
				if (activity != null) {
					activity.clickToChilds(bodyLineList.indexOf(line));
				}
			}
		});
		bodyGroupViewList.add(group);
		// Inserted above the add button, or at the end when there is none; rows sit 1 dp apart.
		int index = addLineButton == null ? getChildCount() : indexOfChild(addLineButton);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.topMargin = dp(1);
		addView(container, index, params);
		refreshSummary(line);
	}

	private void refreshSummary(BodyLineVO line) {
		TextView summary = summaryTexts.get(line);
		if (summary == null) {
			return;
		}
		List<ElementDataVO> shown = new ArrayList<ElementDataVO>();
		if (bodyGroupVO != null && bodyGroupVO.getElementsSummary() != null) {
			for (ElementDataVO s : bodyGroupVO.getElementsSummary()) {
				// Summary fields are matched by item key against this line's own elements, so the
				// row shows this line's values.
				ElementDataVO e = line.findElementDataByKey(s.getItemKey());
				if (e != null) {
					shown.add(e);
				}
			}
		}
		if (shown.isEmpty()) {
			for (ElementDataVO e : line.getListElements()) {
				// The fallback shows the first three visible elements, for example "2. Product: A
				// Qty: 3  Price: 5" before the final trim.
				if (e.isVisible() && shown.size() < 3) {
					shown.add(e);
				}
			}
		}
		StringBuilder sb = new StringBuilder();
		// The number is the line's current index plus one, so it follows the renumbering after a
		// delete.
		sb.append(bodyLineList.indexOf(line) + 1).append(". ");
		for (ElementDataVO e : shown) {
			sb.append(e.getItemName()).append(": ").append(e.getDefaultValue() == null ? "" : e.getDefaultValue())
					.append("  ");
		}
		summary.setText(sb.toString().trim());
	}

	public CommonFormGroupView getHeaderBoundGroupView() {
		return headerBoundGroupView;
	}

	public List<CommonFormGroupView> getHeaderGroupList() {
		return headerGroupList;
	}

	public List<CommonFormGroupView> getBodyGroupViewList() {
		return bodyGroupViewList;
	}

	public ArrayList<BodyLineVO> getBodyLineList() {
		return bodyLineList;
	}

	public ArrayList<BodyLineVO> getHeadLineList() {
		return headLineList;
	}

	/** The template's (first) body, the pattern of a new body line. */
	public ElementGroupVO4Body getBodyGroupVO() {
		return bodyGroupVO;
	}

	/** Whether anything speaks against deleting the line (false: it may be deleted). */
	public boolean beforDeleteLine(CommonFormGroupView bodyGroupView) {
		// Always false in this class, so without an activity the delete button always deletes.
		return false;
	}

	/**
	 * Removes a body line; the lines after it move up (their positions renumbered). A field of the
	 * line with a server formula has the server recompute without the line: it is told before the
	 * renumbering, so the line is named by its own position and its own values.
	 */
	public void deleteLine(RelativeLayout layoutBody, CommonFormGroupView bodyGroupView, BodyLineVO bodyVO) {
		// Taken before removal; it is also the index handed to delSalesOrderBodyData at the end.
		int index = bodyLineList.indexOf(bodyVO);
		CommonFormActivity activity = activity();
		if (activity != null && index >= 0) {
			for (ElementDataVO e : bodyVO.getListElements()) {
				// Only the first element with a server formula is reported, with true as the last
				// argument. It sends its own value and its old position.
				if (e.getResFomula() != null) {
					activity.handleEditTextChange(e.getValue() == null ? "" : e.getValue().getValue(),
							e.getResFomula(), e.getPosition(), true);
					break;
				}
			}
		}
		removeView(layoutBody);
		bodyGroupViewList.remove(bodyGroupView);
		summaryTexts.remove(bodyVO);
		bodyLineList.remove(bodyVO);
		// Renumbering example: deleting the second of lines "21", "22" and "23" leaves two lines
		// that become "21" and "22", their elements included.
		for (int i = 0; i < bodyLineList.size(); i++) {
			BodyLineVO line = bodyLineList.get(i);
			String position = "2" + (i + 1);
			line.setPosition(position);
			for (ElementDataVO e : line.getListElements()) {
				e.setPosition(position);
			}
		}
		for (CommonFormGroupView group : bodyGroupViewList) {
			// Only groups that carry a title are retitled, which means lines shown in place;
			// hidden summary groups have none.
			if (group.getLine() != null && group.getTitle() != null) {
				group.setTitle("明细" + group.getLine().getPosition().substring(1));
			}
		}
		for (BodyLineVO line : bodyLineList) {
			refreshSummary(line);
		}
		if (activity != null && index >= 0) {
			activity.delSalesOrderBodyData(index);
		}
	}

	private List<CommonFormGroupView> allHeaderGroups() {
		List<CommonFormGroupView> groups = new ArrayList<CommonFormGroupView>();
		if (headerBoundGroupView != null) {
			groups.add(headerBoundGroupView);
		}
		groups.addAll(headerGroupList);
		return groups;
	}

	/** Puts the server-computed values into their fields (by item key and position). */
	public void resCompute(ResComputeList resComputeList) {
		if (resComputeList == null || resComputeList.getList() == null) {
			return;
		}
		for (ResComputeVO vo : resComputeList.getList()) {
			String position = vo.getPosition();
			List<CommonFormGroupView> groups = new ArrayList<CommonFormGroupView>();
			// An empty or "1"-prefixed position targets all header groups, the bound one included.
			// Any other position must equal a line's position exactly, for example "22".
			if (position == null || position.length() == 0 || position.startsWith("1")) {
				groups = allHeaderGroups();
			} else {
				for (CommonFormGroupView group : bodyGroupViewList) {
					if (group.getLine() != null && position.equals(group.getLine().getPosition())) {
						groups.add(group);
					}
				}
			}
			for (CommonFormGroupView group : groups) {
				for (AbsCommonFormView view : group.findViewsByItemKey(vo.getItemkey())) {
					view.setDefaultValue(vo.getRealvalue(), vo.getShowvalue());
				}
			}
		}
		// Summary rows are rebuilt from the elements after the results are applied.
		for (BodyLineVO line : bodyLineList) {
			refreshSummary(line);
		}
	}

	/** A value to save with the header although no header field shows it. */
	public void setHeaderreferSaveItem(AbsFieldValue item) {
		for (int i = 0; i < headerReferSaveItems.size(); i++) {
			// A null key never matches, so an item with a null key is always appended.
			if (headerReferSaveItems.get(i).key != null && headerReferSaveItems.get(i).key.equals(item.key)) {
				headerReferSaveItems.set(i, item);
				return;
			}
		}
		headerReferSaveItems.add(item);
	}

	/** The records picked in this form's refer fields, grouped by refer. */
	public ReferGroupListVO getReferGroupList() {
		// Insertion order keeps the refers in the order first met: header groups, then body lines.
		Map<String, ReferGroupVO> groups = new LinkedHashMap<String, ReferGroupVO>();
		List<CommonFormGroupView> all = allHeaderGroups();
		all.addAll(bodyGroupViewList);
		for (CommonFormGroupView group : all) {
			for (AbsCommonFormView view : group.getFieldViews()) {
				if (view instanceof CFReferView) {
					ArchiveVO picked = ((CFReferView) view).getPickedRefer();
					String referto = view.getViewAttribute().getReferTo();
					if (picked == null || referto == null) {
						continue;
					}
					ReferGroupVO g = groups.get(referto);
					if (g == null) {
						g = new ReferGroupVO(referto, new ArrayList<ArchiveVO>());
						groups.put(referto, g);
					}
					// A record already listed for the same refer, as decided by equals, is not
					// added twice.
					if (!g.getReferlist().contains(picked)) {
						g.getReferlist().add(picked);
					}
				}
			}
		}
		ReferGroupListVO list = new ReferGroupListVO();
		list.setListgroup(new ArrayList<ReferGroupVO>(groups.values()));
		return list;
	}

	/** Shows again what the lines' elements hold (after the child screen changed them). */
	public void refreshAll() {
		List<CommonFormGroupView> all = allHeaderGroups();
		all.addAll(bodyGroupViewList);
		for (CommonFormGroupView group : all) {
			for (AbsCommonFormView view : group.getFieldViews()) {
				view.refreshFromElement();
			}
		}
		for (BodyLineVO line : bodyLineList) {
			refreshSummary(line);
		}
	}

	/**
	 * The values a formula needs of a related field: "1" the header's, "2" every body line's, "3"
	 * the one of the edited field's own line (position).
	 */
	public List<RelateFomula> getValueByKeyandPosition(String itemkey, String position, String fomulaItemPosition) {
		List<RelateFomula> result = new ArrayList<RelateFomula>();
		// Example for item key "nnum": "2" returns one entry per matching element of every line,
		// and "3" with position "22" returns only the second line's. Anything else returns the
		// header's, and "3" with a header position also falls to the header.
		if ("2".equals(fomulaItemPosition)) {
			for (BodyLineVO line : bodyLineList) {
				addValues(result, line, itemkey);
			}
		} else if ("3".equals(fomulaItemPosition) && position != null && position.startsWith("2")) {
			for (BodyLineVO line : bodyLineList) {
				if (position.equals(line.getPosition())) {
					addValues(result, line, itemkey);
				}
			}
		} else {
			for (BodyLineVO line : headLineList) {
				addValues(result, line, itemkey);
			}
		}
		return result;
	}

	private void addValues(List<RelateFomula> result, BodyLineVO line, String itemkey) {
		for (ElementDataVO e : line.findElementDatasByKey(itemkey)) {
			RelateFomula f = new RelateFomula();
			f.setRfkey(itemkey);
			f.setRfvalue(valueOf(e));
			f.setPosition(line.getPosition());
			result.add(f);
		}
	}

	private static String valueOf(ElementDataVO e) {
		if (e.getValue() != null) {
			return e.getValue().getValue();
		}
		// Without a field value, the refer key is preferred over the default text as the real
		// value.
		return e.getDefaultReferPK() != null ? e.getDefaultReferPK() : e.getDefaultValue();
	}

	private static AbsFieldValue fieldOf(ElementDataVO e) {
		if (e.getValue() != null) {
			return e.getValue();
		}
		// Builds a value from the element when no field value exists: the real value is what
		// valueOf gives, and the shown text is the default value.
		return new FieldValueCommon(e.getItemKey(), valueOf(e), e.getDefaultValue());
	}

	/**
	 * The entered values for a save: every header field (and the header values kept for refers),
	 * and the body lines under the body's child doc id. Null when a required field is empty (the
	 * screen is told which).
	 */
	public CFSaveDataVO getSubmitData(String childdocid) {
		List<CommonFormGroupView> all = allHeaderGroups();
		all.addAll(bodyGroupViewList);
		for (CommonFormGroupView group : all) {
			for (AbsCommonFormView view : group.getFieldViews()) {
				// The first empty required field anywhere stops the save, and only that field is
				// reported.
				if (view.checkNull()) {
					CommonFormActivity activity = activity();
					if (activity != null) {
						activity.alertNull(view.getViewAttribute().getItemName());
					}
					return null;
				}
			}
		}
		List<AbsFieldValue> header = new ArrayList<AbsFieldValue>();
		List<String> keys = new ArrayList<String>();
		for (CommonFormGroupView group : allHeaderGroups()) {
			for (AbsCommonFormView view : group.getFieldViews()) {
				// Action views are left out, and a key repeated across header groups is sent once,
				// from the first group that holds it.
				if (view instanceof CFActionView || keys.contains(view.getItemKey())) {
					continue;
				}
				header.add(view.getValue());
				keys.add(view.getItemKey());
			}
		}
		for (AbsFieldValue item : headerReferSaveItems) {
			if (!keys.contains(item.key)) {
				header.add(item);
				keys.add(item.key);
			}
		}
		CFSaveDataVO data = new CFSaveDataVO();
		data.setHeaderItemList(header);
		// Body rows come from the lines' elements, not the views, so summary lines never opened
		// still contribute. Action-type elements are left out.
		for (BodyLineVO line : bodyLineList) {
			List<AbsFieldValue> row = new ArrayList<AbsFieldValue>();
			for (ElementDataVO e : line.getListElements()) {
				if ("action".equals(e.getItemType())) {
					continue;
				}
				row.add(fieldOf(e));
			}
			// A null child doc id is sent as an empty string.
			data.addBodyRow(row, childdocid == null ? "" : childdocid, isedit ? "edit" : "add");
		}
		return data;
	}

	/**
	 * The header groups a draft keeps values of, in order: the bound header group (only when it
	 * has fields), then the header groups.
	 */
	public List<CommonFormGroupView> getStorageHeaderGroups() {
		List<CommonFormGroupView> groups = new ArrayList<CommonFormGroupView>();
		// A bound group with no field views adds no map, so headData index 0 is then the first
		// header group.
		if (headerBoundGroupView != null && !headerBoundGroupView.getFieldViews().isEmpty()) {
			groups.add(headerBoundGroupView);
		}
		groups.addAll(headerGroupList);
		return groups;
	}

	/** Puts the entered values into a draft: one map per header group, one per body line. */
	public void getStorageData(StorageVO storageVO) {
		List<Map<String, String>> head = new ArrayList<Map<String, String>>();
		for (CommonFormGroupView group : getStorageHeaderGroups()) {
			head.add(group.getValues());
		}
		List<Map<String, String>> body = new ArrayList<Map<String, String>>();
		// One map per body group, in the order the lines were added; deleteLine removes entries
		// from both this list and bodyLineList.
		for (CommonFormGroupView group : bodyGroupViewList) {
			body.add(group.getValues());
		}
		storageVO.headData = head;
		storageVO.bodyData = body;
	}

	private int dp(int v) {
		// Example: 10 dp at a density of 1.5 is 15 px, and the cast drops any fraction.
		return (int) (v * getResources().getDisplayMetrics().density);
	}
}
