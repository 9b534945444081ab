package app.htmltext;

import com.quadebex.viewer.report.preview.UbiViewer;

/**
 *
 * 페이지별 로드 상태를 관리하기 위한 객체
 * @see java.lang.Object
 */
public class PageSlots {

	private final int MAX_PENDING_LOAD = 10;	// 한 번에 10개 이상의 페이지가 몰리지 않도록 한다.

	private UbiViewer viewer = null;
	private int size = 0;
	private boolean[] loaded = null;
	private volatile int pending = 0;
	private boolean ready = false;

	public final void setViewer(UbiViewer viewer) {
		this.viewer = viewer;
		pending = 0;
	}

	public final boolean isReady() {
		return ready;
	}

	public final int getPageCount() {
		return size;
	}

	/**
	 * Resets the flags but not pending; only setViewer clears pending.
	 */
	public final void setPageCount(int size) {
		clearLoaded();		// 기존의 배열을 제거하고
		this.size = size;
		loaded = new boolean[size];
		for (int i = 0; i < size; i++)
			loaded[i]= false;		// Flag 초기화
		ready = true;
	}

	/* 대기 중인 요청이 많으면 기다렸다가 페이지를 로드한다.
	 *
	 */
	public final boolean putPage(int currentPageNo, String htmlDoc) {
		// Polls every 5 ms while ten loads are unreleased. Each putPage must be paired with
		// removePage, or later calls wait forever.
		while (pending >= MAX_PENDING_LOAD) {
			try {
				Thread.sleep(5);
			} catch (Exception e) {}
		}

		boolean result = viewer.loadHtmlDocument(currentPageNo, htmlDoc);
		// Page numbers start at 1.
		loaded[currentPageNo - 1] = true;	// currentPageNo 번째 페이지 로드 요청
		synchronized (this) {
			pending++;
		}

		return result;
	}

	public final boolean isPageLoaded(int currentPageNo) {
		return loaded[currentPageNo - 1];
	}

	/**
	 * The exporters wait on this until a page is loaded; the same as isPageLoaded.
	 */
	public final boolean isPageReady(int currentPageNo) {
		return isPageLoaded(currentPageNo);
	}

	public final void removePage(int currentPageNo) {
		loaded[currentPageNo - 1] = false;
		synchronized (this) {
			pending--;
		}
	}

	private void clearLoaded() {
		loaded = null;
	}
}
