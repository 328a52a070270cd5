/*
 * Renders screen components to an XML document: a form with field groups and a table with typed
 * columns. The document is read back two ways, into a freshly built component of the same shape
 * via loadObjects and into the generic ScreenDom model. Class metadata sits under /data/class,
 * with one object element per data item. Popup fields also carry popup text, and
 * PopupDependencyBuilder composes the dependency strings a popup uses.
 */
package com.ec.bpm.util.ui.energyx.components;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ec.bpm.util.ui.energyx.Dom4JUtil;
import com.ec.bpm.util.ui.energyx.EcPresentationMeta;
import com.ec.bpm.util.ui.energyx.ValueState;
import com.ec.bpm.util.ui.energyx.dom.DataItem;
import com.ec.bpm.util.ui.energyx.dom.ScreenDom;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.junit.jupiter.api.Test;

class ScreenXmlTest {

	/**
	 * Called once to render and again to load into, so both sides have the same groups and fields;
	 * only COUNTRY has a popup dependency.
	 */
	static Form customerForm() {
		Form form = new Form("customer", ValueState.Normal);
		FormGroup group = form.addGroup("main").withLabel("Customer");
		group.addField("NAME", null).setLabel("Name");
		group.addField("COUNTRY", null).merge(new EcPresentationMeta().setPopupUrl("/countries")
				.setPopupDependency(PopupDependencyBuilder.assignSelection("1", "COUNTRY")));
		group.addField("REGION", null).merge(new EcPresentationMeta().setPopupUrl("/regions"));
		return form;
	}

	/**
	 * beforeRendering runs before renderDocument, and the output goes through text and back so
	 * assertions see only what a parser would.
	 */
	static Document roundTrip(RootComponentBase component) throws Exception {
		component.beforeRendering();
		return DocumentHelper.parseText(Dom4JUtil.toXmlString(component.renderDocument()));
	}

	@Test
	void formRendersGroupsFieldsAndPopupsAndReadsBack() throws Exception {
		Form form = customerForm();
		FormGroup main = form.groups().get(0);
		main.field("NAME").setValue("Ada").withState(ValueState.Modified);
		main.field("COUNTRY").setValue("NO").setPopupText("Norway");
		main.field("REGION").setValue("N-18");
		Document doc = roundTrip(form);

		// With NAME marked Modified, the object element carries status modify.
		assertEquals("modify", doc.valueOf("/data/object[@name='customer']/@status"));
		assertEquals("Customer", doc.valueOf("/data/class/group/@viewgrouplabel"));
		assertEquals("Name", doc.valueOf("/data/class/label[1]/@name"));
		// COUNTRY has a dependency: its URL sits on a separate COUNTRY_POPUP property and COUNTRY
		// itself is hidden, while REGION keeps the URL on itself.
		assertEquals("/countries", doc.valueOf("/data/class/property[@name='COUNTRY_POPUP']/@PopupURL"));
		assertEquals("true", doc.valueOf("/data/class/property[@name='COUNTRY']/@viewhidden"));
		assertEquals("/regions", doc.valueOf("/data/class/property[@name='REGION']/@PopupURL"));
		// REGION has no dependency, and no attribute may carry the text null for it.
		assertEquals(0, doc.selectNodes("//@PopupDependency[.='null']").size());

		Form loaded = customerForm();
		assertTrue(loaded.loadObjects(doc.getRootElement()));
		FormGroup group = loaded.groups().get(0);
		assertEquals("Ada", group.field("NAME").value());
		assertEquals("NO", group.field("COUNTRY").value());
		assertEquals("Norway", group.field("COUNTRY").popupText());
		assertEquals("N-18", group.field("REGION").value());
		// A form with another name finds no matching object and reports false.
		assertFalse(new Form("other", ValueState.Normal).loadObjects(doc.getRootElement()));

		ScreenDom dom = new ScreenDom();
		dom.load(doc);
		assertEquals("customer", dom.getClassName());
		assertEquals("Customer", dom.getAttributeMeta().get(dom.getGroupName(1)).getGroupLabel());
		assertEquals("/regions", dom.getAttributeMeta().get("REGION").getPopupUrl());
		DataItem item = dom.getDataItems().get(0);
		assertEquals("Ada", item.getAttributeValue("NAME").getValue());
		assertEquals(ValueState.Modified, item.getAttributeValue("NAME").getState());
		// The popup text is kept under the COUNTRY_POPUP key in the data item.
		assertEquals("Norway", item.getAttributeValue("COUNTRY_POPUP").getValue());
	}

	@Test
	void emptyFieldLoadsAsANullValueInTheDataItemMap() throws Exception {
		Form form = customerForm();
		form.groups().get(0).field("NAME").setValue("Ada");
		ScreenDom dom = new ScreenDom();
		dom.load(roundTrip(form));

		Map<String, Object> values = dom.getDataItems().get(0).toMap();
		assertEquals("Ada", values.get("NAME"));
		// REGION was never set, yet its key is present with a null value.
		assertTrue(values.containsKey("REGION"));
		assertNull(values.get("REGION"));
	}

	@Test
	void mergingMetaWithoutStateOrHiddenKeepsThem() {
		FormField field = customerForm().groups().get(0).field("NAME").withState(ValueState.Modified).setVisible(false);
		field.merge(new EcPresentationMeta().setWidth(200));
		// The merged meta set only a width, so the field keeps its state and stays hidden.
		assertEquals(ValueState.Modified, field.state());
		assertFalse(field.isVisible());
	}

	@Test
	void cellMetaEditedInPlaceIsApplied() {
		TableCell cell = new Table2().code.createCell("A-1");
		// The meta is changed in place and passed back through withMeta; the cell's state then
		// reads from it.
		cell.withMeta(cell.meta().setWidth(40).setState(ValueState.Modified));
		assertEquals(ValueState.Modified, cell.state());
		assertEquals(40, cell.meta().getWidth(0));
	}

	/**
	 * Built twice, once to render and once to load, so both copies have the same columns in the
	 * same order.
	 */
	static class Table2 {
		final Table table = new Table("orders", ValueState.Normal);
		final TableColumn code = TableColumnFactory.createText("CODE", "Code", 80, true);
		final CheckboxColumn paid = TableColumnFactory.createCheckbox("PAID", "Paid");
		final NumberColumn qty = TableColumnFactory.createNumber("QTY", "Quantity");
		final DateTimeColumn due = TableColumnFactory.createDateTime("DUE", "Due", "dd.MM.yyyy HH:mm");
		/**
		 * Hidden column holding an int pair written as text such as 3x4 and parsed back by
		 * splitting on x.
		 */
		final ObjectColumn<int[]> size = TableColumnFactory.createHiddenObject("SIZE",
				s -> new int[] { Integer.parseInt(s.split("x")[0]), Integer.parseInt(s.split("x")[1]) }, a -> a[0] + "x" + a[1]);
		final PopupTableColumn customer = new PopupTableColumn("CUSTOMER", "Customer")
				.withPopupUrl("/customers").withPopupDependency(PopupDependencyBuilder.assignSelection("1", "CUSTOMER"));
		final PopupTableColumn product = new PopupTableColumn("PRODUCT", "Product").withPopupUrl("/products");

		Table2() {
			product.withMeta(new EcPresentationMeta().setWidth(120));
			// refreshColumnOrder is called only once all seven columns are in.
			table.addColumn(code).addColumn(paid).addColumn(qty).addColumn(due).addColumn(size)
					.addColumn(customer).addColumn(product).refreshColumnOrder();
		}
	}

	@Test
	void tableRendersColumnsRowsAndCellsAndReadsBack() throws Exception {
		Table2 t = new Table2();
		LocalDateTime due = LocalDateTime.of(2024, 3, 5, 14, 7);
		t.table.newRow().setState(ValueState.New)
				.addCell(t.code.createCell("A-1").withState(ValueState.Modified)).addCell(t.paid.createCell(true)).addCell(t.qty.createCell(12L))
				.addCell(t.due.createCell(due)).addCell(t.size.createCell(new int[] { 3, 4 }))
				.addCell(t.customer.createCell("C7", "Contoso")).addCell(t.product.createCell("P9"));
		// The second row has no state and only five cells, with null values for paid, qty, due and
		// size and no popup cells.
		t.table.newRow()
				.addCell(t.code.createCell("A-2")).addCell(t.paid.createCell((String) null)).addCell(t.qty.createCell((Long) null))
				.addCell(t.due.createCell((LocalDateTime) null)).addCell(t.size.createCell((int[]) null));
		Document doc = roundTrip(t.table);

		assertEquals("dd.MM.yyyy HH:mm", doc.valueOf("/data/class/property[@name='DUE']/@viewformatmask"));
		assertEquals("checkbox", doc.valueOf("/data/class/property[@name='PAID']/@viewtype"));
		assertEquals("7", doc.valueOf("/data/class/property[@name='CUSTOMER_POPUP']/@viewcol"));
		assertEquals("/products", doc.valueOf("/data/class/property[@name='PRODUCT']/@PopupURL"));
		assertEquals(0, doc.selectNodes("//@PopupDependency[.='null']").size());
		// The first row's New state is written as status create.
		assertEquals("create", doc.valueOf("/data/object[1]/@status"));

		Table2 loaded = new Table2();
		assertTrue(loaded.table.loadObjects(doc.getRootElement()));
		List<TableRow> rows = loaded.table.rows();
		assertEquals(2, rows.size());
		TableRow first = rows.get(0);
		assertEquals(ValueState.New, first.state());
		assertEquals("A-1", loaded.code.getStringOnRow(first));
		assertEquals(ValueState.Modified, first.cell("CODE").state());
		assertTrue(loaded.paid.getBooleanOnRow(first));
		assertEquals(12L, loaded.qty.getLongOnRow(first));
		assertEquals(due, loaded.due.getCellValue(first.cell("DUE")));
		assertEquals(4, loaded.size.getValueOnRow(first)[1]);
		assertEquals("C7", loaded.customer.getStringOnRow(first));
		// The value and the popup text are read separately from the same CUSTOMER cell.
		assertEquals("Contoso", loaded.customer.getCellText(first.cell("CUSTOMER")));
		// PRODUCT got only a value, and getCellText returns that value.
		assertEquals("P9", loaded.product.getCellText(first.cell("PRODUCT")));

		TableRow second = rows.get(1);
		assertEquals(ValueState.Normal, second.state());
		// A null checkbox reads back as false, while the other null cells read back as null.
		assertFalse(loaded.paid.getBooleanOnRow(second));
		assertNull(loaded.qty.getLongOnRow(second));
		assertNull(loaded.due.getCellValue(second.cell("DUE")));
		assertNull(loaded.size.getValueOnRow(second));

		ScreenDom dom = new ScreenDom();
		dom.load(doc);
		assertEquals("orders", dom.getClassName());
		assertEquals("Quantity", dom.getAttributeMeta().get("QTY").getLabel());
		assertEquals(2, dom.getDataItems().size());
		// A checked checkbox is stored as Y in the data item.
		assertEquals("Y", dom.getDataItems().get(0).getAttributeValue("PAID").getValue());
		assertEquals(ValueState.Modified, dom.getDataItems().get(0).getAttributeValue("CODE").getState());
	}

	@Test
	void popupDependencyBuilderComposesDependencyStrings() {
		assertEquals("Screen.this.currentRow.CODE=ReturnField.2", PopupDependencyBuilder.assignSelection("2", "CODE"));
		assertEquals("RetrieveArg.ID=5", PopupDependencyBuilder.offerRetrieveArg("ID", "5"));
		assertEquals("RetrieveArg.ID=Screen.grid.currentRow.CODE", PopupDependencyBuilder.offerRetrieveArg("ID", "CODE", "grid"));
		assertEquals("RetrieveArg.ID=Screen.this.currentRow.CODE", PopupDependencyBuilder.offerRetrieveArgOnCurrentComponent("ID", "CODE"));
		// join puts a $ between parts, and an empty argument value is allowed.
		assertEquals("A=1$B=", PopupDependencyBuilder.join(PopupDependencyBuilder.offerArg("A", "1"), PopupDependencyBuilder.offerArg("B", "")));
		// An empty field name is rejected.
		assertThrows(IllegalArgumentException.class, () -> PopupDependencyBuilder.assignSelection("1", ""));
	}
}
