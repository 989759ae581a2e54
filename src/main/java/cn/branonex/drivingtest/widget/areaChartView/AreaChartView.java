/*
 * Draws exam results as a filled line chart over time. init builds the category labels from the
 * record dates, then builds one series from the scores, and finally configures the ChartRenderer.
 * The renderer gets a 100-point value axis and padding from PatherView. Constructors store their
 * arguments before calling init, and setData clears both lists and runs init again. onSizeChanged
 * passes the view size to the renderer, and drawChart renders it onto the canvas.
 */
package cn.branonex.drivingtest.widget.areaChartView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;

import androidx.core.content.ContextCompat;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.question.BisExamRecord;
import cn.branonex.drivingtest.utils.DateFormatUtils;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * 
 * 带背景区域的折线图
 *
 */
public class AreaChartView extends PatherView {

	private String logTag = "AreaChart01View";

	/**
	 * All drawing and axis setup goes through this renderer. The view only feeds it data, size and
	 * a canvas.
	 */
	private ChartRenderer chart = new ChartRenderer();
	private LinkedList<String> xLabels = new LinkedList<String>();

	private LinkedList<ChartSeries> series = new LinkedList<ChartSeries>();

	private List<BisExamRecord> records;

	private boolean isShow = false;

	/**
	 * Label margin for the value axis, passed on in configureChart.
	 */
	private int yLabelDistance = 50;

	/**
	 * Text size for labels on both axes.
	 */
	private int yTextSize = 35;

	public AreaChartView(Context context,
			List<BisExamRecord> bisExamRecordLists, boolean isShow) {
		super(context);
		this.records = bisExamRecordLists;

		this.isShow = isShow;
		init();
	}

	public AreaChartView(Context context,
			List<BisExamRecord> bisExamRecordLists, boolean isShow,
			int yLabelDistance, int yTextSize, int bottomMargin) {
		super(context);
		this.records = bisExamRecordLists;

		this.isShow = isShow;
		this.yLabelDistance = yLabelDistance;
		this.yTextSize = yTextSize;
		// Set before init, because configureChart reads bottomMargin through
		// getBarLnDefaultSpadding.
		this.bottomMargin = bottomMargin;
		init();
	}

	public AreaChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// With attributes only, records is still null, so init adds no labels and no series.
		init();
	}

	public AreaChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void addSeries() {
		if (this.records == null) {
			return;
		}
		List<Double> values = new LinkedList<Double>();

		for (BisExamRecord record : records) {
			// Course 1 uses the number of right answers as the score. Any other course doubles it,
			// so 45 right answers plot as 90.
			if (record.getCourse() == 1) {
				values.add(Double.valueOf(record.getRightQuestions()));
			} else {
				values.add(Double.valueOf(record.getRightQuestions() * 2d));
			}
		}

		ChartSeries seriesOne = new ChartSeries("", values, 0xFFFBD858,
				0x00FBD858);
		seriesOne.setGradient(true);
		// 设置轴线宽度
		seriesOne.getLine().getStyle().setWidth(7);
		// 垂直方向 设置渐变填充色
		seriesOne.setGradientDirection(ChartOptions.Direction.VERTICAL);
		seriesOne.setGradientMode(Shader.TileMode.CLAMP);

		// Dots are drawn for up to 30 records. Beyond that they are hidden, and only the line and
		// area show.
		if (records.size() <= 30) {
			seriesOne.setDotStyle(ChartOptions.DotStyle.DOT);
			seriesOne.getDotPaint().setColor(0x0FFBD858);
		} else {
			seriesOne.setDotStyle(ChartOptions.DotStyle.HIDE);
		}

		// 设置线区域
		seriesOne.setGradientStartColor(ContextCompat.getColor(getContext(), R.color.color_S0FBD858));
		seriesOne.setGradientEndColor(ContextCompat.getColor(getContext(), R.color.color_E0FBD858));

		series.add(seriesOne);
	}

	private void addXLabels() {
		// A single record produces two identical date labels, so the category axis still has two
		// labels.
		if (this.records != null && this.records.size() == 1) {
			// getCreate is multiplied by 1000 because Date takes milliseconds.
			xLabels.add(DateFormatUtils.formatDate(new Date(
					records.get(0).getCreate() * 1000), "MM月dd日"));
			xLabels.add(DateFormatUtils.formatDate(new Date(
					records.get(0).getCreate() * 1000), "MM月dd日"));
		} else {
			if (this.records != null) {
				for (int i = 0; i < this.records.size(); i++) {
					// Only the first and last records get a date. With 5 records the labels are
					// [first date, "", "", "", last date].
					if (i == 0) {
						xLabels.add(DateFormatUtils.formatDate(new Date(
								records.get(0).getCreate() * 1000L), "MM月dd日"));
					} else if (i == (this.records.size() - 1)) {
						xLabels.add(DateFormatUtils.formatDate(new Date(
								records.get(records.size() - 1).getCreate() * 1000L),
                                "MM月dd日"));
					} else {
						xLabels.add("");
					}
				}
			}
		}

	}

	private void configureChart() {
		try {
			// Four dp-based values from PatherView. The last one comes from bottomMargin.
			int[] defaultSpadding = getBarLnDefaultSpadding();
			chart.setPadding(defaultSpadding[0], defaultSpadding[1], defaultSpadding[2],
					defaultSpadding[3]);

			chart.setLabels(xLabels);
			chart.setAxisAligned(true);
			chart.setSeries(series);

			chart.setPanEnabled(true);

			chart.getPlotArea().setBackground(
					true,
					ContextCompat.getColor(getContext(), R.color.color_FBD858s));
			chart.setCurveLineStyle(ChartOptions.CurveLineStyle.BEELINE);

			// isShow only picks black or white label text. The size is yTextSize either way.
			if (isShow) {
				chart.getValueAxis().getLabelPaint().setColor(0xFF000000);
				chart.getValueAxis().getLabelPaint().setTextSize(yTextSize);

				chart.getCategoryAxis().getLabelPaint().setColor(0xFF000000);
				chart.getCategoryAxis().getLabelPaint().setTextSize(yTextSize);
			} else {
				chart.getValueAxis().getLabelPaint().setColor(0xFFFFFFFF);
				chart.getValueAxis().getLabelPaint().setTextSize(yTextSize);

				chart.getCategoryAxis().getLabelPaint().setColor(0xFFFFFFFF);
				chart.getCategoryAxis().getLabelPaint().setTextSize(yTextSize);
			}

			chart.getValueAxis().setLabelMargin(yLabelDistance);
			// With a maximum of 100 in steps of 20, the lowest label is dropped and the grid lines
			// stay.
			chart.getValueAxis().hideFirstLabel();
			chart.getCategoryAxis().setLabelMargin(50);

			chart.getValueAxis().setAxisMax(100d);

			chart.getValueAxis().setAxisSteps(20d);

			chart.getPlotGrid().showHorizontalLines();
			chart.getPlotGrid().showVerticalLines();
			chart.getPlotGrid().setLineStyle(ChartOptions.LineStyle.DASH);

			chart.getValueAxis().hideAxisLine();
			chart.getValueAxis().hideTickMarks();

			chart.getCategoryAxis().hideAxisLine();
			chart.getCategoryAxis().hideTickMarks();
			chart.setAreaAlpha(200);

			// Each axis value string is parsed and rounded to a whole number, then "分" is
			// appended. For example, "60.0" becomes "60分".
			chart.getValueAxis().setLabelFormatter(new ValueFormatter() {
				@Override
				public String format(String value) {
					Double score = Double.parseDouble(value);
					DecimalFormat decimalFormat = new DecimalFormat("#0");

					return decimalFormat.format(score) + "分";
				}
			});
		} catch (Exception e) {
			// Any configuration error is only logged, which leaves the chart partly configured.
			e.printStackTrace();
			Log.e(logTag, e.toString());
		}
	}

	/**
	 * Labels and series must exist before configureChart hands both lists to the renderer.
	 */
	private void init() {
		addXLabels();
		addSeries();
		configureChart();
	}

	@Override
	public void drawChart(Canvas canvas) {
		try {
			chart.render(canvas);
		} catch (Exception ex) {
			// Rendering errors are logged and do not reach the caller, so that frame may stay
			// blank.
			Log.e(logTag, ex.toString());
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The renderer lays out from this size, so it must be updated on every size change.
		chart.setChartSize(w, h);
	}

	/**
	 * This stores the list, rebuilds labels and series, and schedules a redraw.
	 * Labels and series are built only by init().
	 */
	public void setData(List<BisExamRecord> bisExamRecordLists) {
		this.records = bisExamRecordLists;
		// Both lists must be cleared because init appends to them. Without this, each setData call
		// would duplicate labels and series.
		xLabels.clear();
		series.clear();
		init();
		postInvalidate();
	}
}
