/*
 * Shows a nested FAQ tree as a flat, expandable list. visibleItems holds the rows now shown,
 * starting with the root's direct children, and toggleItem splices a node's children into or out
 * of it when a row is clicked. Each row's view type comes from its place in the tree: top-level
 * groups, sub-groups whose children have children, and questions whose first child is shown as the
 * answer, plus optional support and footer rows. Clicks go from FaqViewHolder.bindClick back to
 * toggleItem, which flips open flags and notifies RecyclerView of the inserted, removed or changed
 * rows.
 */
package com.valvinia.payments.base.ui.faq;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.res.colors.LayoutResourceIds;
import app.res.colors.StringResourceIds;
import app.res.colors.ViewResourceIds;

import com.bit.bitui.component.BnhpButton;
import com.bit.bitui.component.BnhpTextView;
import com.valvinia.payments.base.ui.BnhpFacebookAndWebsiteView;
import com.valvinia.payments.base.ui.BnhpSupportCenterOpenHoursView;
import com.valvinia.payments.base.ui.models.FaqItem;
import com.valvinia.payments.base.ui.models.FooterItemDataModel;
import com.valvinia.payments.base.ui.models.NestedSet;
import com.valvinia.payments.base.ui.models.SupportItemDataModel;

import java.util.ArrayList;
import java.util.List;

public class FaqAdapter extends RecyclerView.Adapter<FaqAdapter.FaqViewHolder> {

	/**
	 * Full tree; index 0 is the root, and rows map back to tree indexes through indexOf on each
	 * lookup.
	 */
	private NestedSet<FaqItem> faqTree;

	/**
	 * Rows in display order; a position here is the adapter position used by every helper below.
	 */
	private List<FaqItem> visibleItems;

	/**
	 * Told the position of each row after its children have been inserted.
	 */
	private ExpandListener listener;

	public interface ExpandListener{
		void onExpand(int position);
	}

	public FaqAdapter(NestedSet<FaqItem> tree, SupportItemDataModel supportItem, FooterItemDataModel footerItem, ExpandListener listener){
		// Support and footer rows are appended as children of the root (index 0), after the
		// existing top level groups, so they show last. TYPE_SUPPORT and TYPE_FOOTER are read back in
		// getItemViewType.
		this.faqTree = tree;
		this.faqTree.addChildTo(new FaqItem(FaqItem.TYPE_SUPPORT, supportItem), 0);
		this.faqTree.addChildTo(new FaqItem(FaqItem.TYPE_FOOTER, footerItem), 0);
		this.visibleItems = new ArrayList<>();
		this.visibleItems.addAll(faqTree.getDirectDescendantsValues(0));
		this.listener = listener;
	}

	/**
	 * Uses the tree as given, with no support or footer rows appended.
	 */
	public FaqAdapter(NestedSet<FaqItem> tree, ExpandListener listener){
		this.faqTree = tree;
		this.visibleItems = new ArrayList<>();
		this.visibleItems.addAll(faqTree.getDirectDescendantsValues(0));
		this.listener = listener;
	}

	/**
	 * When true, a closed question's answer visibility is left untouched in bind, and clicking a
	 * question does not rebind its row.
	 */
	private boolean keepOpen;

	public void setKeepOpen(Boolean keepOpen) {
		this.keepOpen = keepOpen;
	}


	static class FaqViewHolder extends RecyclerView.ViewHolder{

		FaqAdapter adapter;

		public FaqViewHolder(View itemView) {
			super(itemView);
		}

		/**
		 * Appends the expanded or collapsed string to the title to build the row's accessibility
		 * description.
		 */
		String describe(Boolean isOpen, String titleText){
			if(isOpen){
				return titleText + itemView.getContext().getString(StringResourceIds.expandedDescription);
			} else {
				return titleText + itemView.getContext().getString(StringResourceIds.collapsedDescription);
			}
		}

		/**
		 * The click handler rebinds with the flipped state, so the activated look and the captured
		 * isOpen follow each click without a full rebind.
		 */
		void bindClick(boolean isOpen, FaqAdapter clickListener){
			itemView.setActivated(isOpen);
			adapter = clickListener;
			if(clickListener != null){
				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(adapter != null) {
							// Position is read at click time, not bind time, because rows above
							// may have been inserted or removed since binding.
							adapter.toggleItem(getAdapterPosition(), v);
							bindClick(!isOpen, clickListener);
						}
					}
				});
			} else {
				itemView.setOnClickListener(null);
			}
		}

	}

	static class GroupHolder extends FaqViewHolder {

		TextView titleView;

		public GroupHolder(View itemView) {
			super(itemView);
		}

		void bind(FaqAdapter listener, FaqItem item, boolean isOpen) {
			super.bindClick(isOpen, listener);
			titleView = itemView.findViewById(ViewResourceIds.faqTitle);
			titleView.setText(item.getContent());
			itemView.setContentDescription(describe(isOpen, titleView.getText().toString()));
		}

	}

	static class SubGroupHolder extends FaqViewHolder {

		TextView titleView;

		public SubGroupHolder(View itemView) {
			super(itemView);
		}

		void bind(FaqAdapter listener, FaqItem item, boolean isOpen) {
			super.bindClick(isOpen, listener);
			titleView = itemView.findViewById(ViewResourceIds.faqTitle);
			titleView.setText(item.getContent());
			itemView.setContentDescription(describe(isOpen, titleView.getText().toString()));
		}

	}

	static class QuestionHolder extends FaqViewHolder {

		BnhpButton questionButton;
		BnhpTextView answerText;

		public QuestionHolder(View itemView) {
			super(itemView);
		}

		/**
		 * answer is the first direct child of the question, picked in onBindViewHolder.
		 */
		void bind(FaqAdapter listener, FaqItem question, FaqItem answer, Boolean keepOpen) {
			super.bindClick(question.isOpen(), listener);
			questionButton = itemView.findViewById(ViewResourceIds.faqTitle);
			answerText = itemView.findViewById(ViewResourceIds.faqAnswer);
			questionButton.setText(question.getContent());
			answerText.setText(answer.getContent());
			String contentDescription = questionButton.getText().toString();
			if(!question.isOpen()){
				if(!keepOpen){
					answerText.setVisibility(View.GONE);
				}
			} else {
				answerText.setVisibility(View.VISIBLE);
				// An open question's description also carries its answer text.
				contentDescription = contentDescription + answerText.getText().toString();
			}
			itemView.setContentDescription(describe(question.isOpen(), contentDescription));
		}

	}

	static class SupportHolder extends FaqViewHolder {

		public SupportHolder(View itemView) {
			super(itemView);
		}

		public void bind(SupportItemDataModel item) {
			BnhpSupportCenterOpenHoursView view = itemView.findViewById(ViewResourceIds.supportCenterOpenHours);
			view.setData(new BnhpSupportCenterOpenHoursView.DataModel(item.getTitle(), item.getSubTitle(),
					item.getPhoneNumber(), item.getDailyButtonText(),
					item.getWeekDaysTitle(), item.getWeekDaysValue(), item.getFridaysTitle(),
					item.getFridaysValue()));
		}
	}

	static class FooterHolder extends FaqViewHolder {

		public FooterHolder(View itemView) {
			super(itemView);
		}

		void bind(FooterItemDataModel item) {
			BnhpFacebookAndWebsiteView view = itemView.findViewById(ViewResourceIds.facebookAndWebsite);
			BnhpFacebookAndWebsiteView.DataModel data = new
					BnhpFacebookAndWebsiteView.DataModel(
							item.getFacebookTitle(),item.getBitWebsiteTitle(), item.getVersionNumber());
			view.setData(data);
		}
	}

	/**
	 * Maps the row to its tree index through indexOf, then counts that node's direct children.
	 */
	private int countChildren(int itemPosition){
		FaqItem item = visibleItems.get(itemPosition);
		int index = faqTree.indexOf(item);
		return faqTree.getDirectDescendantsCount(index);
	}

	private boolean hasChildren(int itemPosition){
		return countChildren(itemPosition) > 0;
	}

	/**
	 * Compares by identity (==), so only the exact objects under the root count as top-level,
	 * including support and footer rows.
	 */
	private boolean isTopLevel(int itemPosition){
		for(FaqItem topLevelItem : faqTree.getDirectDescendantsValues(0))
			if(visibleItems.get(itemPosition) == topLevelItem)
				return true;
		return false;
	}

	/**
	 * A question row: below the top level, with children such as its answer but no grandchildren.
	 */
	private boolean isLeaf(int itemPosition){
		return !hasGrandchildren(itemPosition) && !isTopLevel(itemPosition);
	}

	/**
	 * True if any direct child has children of its own. A sub-group whose questions hold answers
	 * returns true, and a question whose only child is an answer returns false.
	 */
	private boolean hasGrandchildren(int itemPosition){
		if(hasChildren(itemPosition)){
			for (FaqItem child : faqTree.getDirectDescendantsValues(faqTree.indexOf(visibleItems.get(itemPosition)))){
				if(faqTree.getDirectDescendantsCount(faqTree.indexOf(child)) > 0)
					return true;
			}
			return false;
		}
		return false;
	}

	private void toggleItem(int itemPosition, View clickedView){
		FaqItem clickedItem = visibleItems.get(itemPosition);
		int parentItemIndex = faqTree.indexOf(clickedItem);
		String titleText = ((TextView)clickedView.findViewById(ViewResourceIds.faqTitle)).getText().toString();

		// The flag is flipped first for every row type, so a question's new state is in place
		// before notifyItemChanged rebinds it.
		clickedItem.setIsOpen(!clickedItem.isOpen());
		// Only groups and sub-groups splice rows in or out; a question shows its answer inside its
		// own row.
		if(hasChildren(itemPosition) && !isLeaf(itemPosition)){
			List<FaqItem> children = faqTree.getDirectDescendantsValues(parentItemIndex);
			FaqItem firstChild = children.get(0);
			String descriptionText;
			// A visible first child means the node is currently expanded.
			if(visibleItems.contains(firstChild)){
				// collapse: remove every visible descendant that follows the clicked item
				descriptionText = titleText + clickedView.getContext().getString(StringResourceIds.collapsedDescription);
				List<FaqItem> toRemove = new ArrayList<>();
				int i = itemPosition + 1;
				// Walks forward from the row below the clicked one while isChildOf places each row
				// under the clicked node, and stops at the first row that isn't. With a group at
				// 2, its rows at 3 to 5 and the next group at 6, three rows starting at 3 are
				// removed. Each removed row is marked closed.
				for(i = i; i < visibleItems.size(); i++){
					if(faqTree.isChildOf(faqTree.indexOf(visibleItems.get(i)), parentItemIndex)){
						toRemove.add(visibleItems.get(i));
						visibleItems.get(i).setIsOpen(false);
					} else break;
				}
				visibleItems.removeAll(toRemove);
				notifyItemRangeRemoved(itemPosition + 1, toRemove.size());
				toRemove.clear();
			} else {
				descriptionText = titleText + clickedView.getContext().getString(StringResourceIds.expandedDescription);
				// Only direct children are inserted, right below the clicked row; deeper rows
				// appear when those children are expanded in turn.
				visibleItems.addAll(itemPosition + 1, children);
				notifyItemRangeInserted(itemPosition + 1, children.size());
				// Called after notifyItemRangeInserted, so the new rows already exist in the
				// adapter.
				this.listener.onExpand(itemPosition);
			}
			clickedView.setContentDescription(descriptionText);
		} else if(isLeaf(itemPosition) && !keepOpen){
			notifyItemChanged(itemPosition);
		}
	}

	@Override
	public void onBindViewHolder(FaqViewHolder holder, int position) {
		// Dispatches on the holder class chosen in onCreateViewHolder from getItemViewType.
		if(holder instanceof GroupHolder){
			((GroupHolder)holder).bind(this, visibleItems.get(position), visibleItems.get(position).isOpen());
		} else if(holder instanceof SubGroupHolder){
			((SubGroupHolder)holder).bind(this, visibleItems.get(position), visibleItems.get(position).isOpen());
		} else if(holder instanceof QuestionHolder){
			((QuestionHolder)holder).bind(this, visibleItems.get(position), faqTree.getDirectDescendantsValues(faqTree.indexOf(visibleItems.get(position))).get(0), keepOpen);
		} else if (holder instanceof  SupportHolder){
			((SupportHolder) holder).bind(visibleItems.get(position).getSupportItemDataModel());
		}else if(holder instanceof FooterHolder){
			((FooterHolder)holder).bind(visibleItems.get(position).getFooterItemDataModel());
		}
	}

	@Override
	public FaqViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Codes match getItemViewType: 0 group, 1 sub-group, 2 question, -1 support, 3 footer.
		// Groups and sub-groups share one layout, and unknown codes get the question layout.
		switch (viewType){
			case 0:
				return new GroupHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutResourceIds.faqGroupItem, parent, false));
			case 1:
				return new SubGroupHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutResourceIds.faqGroupItem, parent, false));
			case -1:
				return new SupportHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutResourceIds.faqSupportItem, parent, false));
			case 3:
				return new FooterHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutResourceIds.faqFooterItem, parent, false));

			case 2:
			default:
				return new QuestionHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutResourceIds.faqQuestionItem, parent, false));
		}
	}

	@Override
	public int getItemCount() {
		return visibleItems.size();
	}

	@Override
	public int getItemViewType(int position) {
		// Type is checked before isTopLevel because support and footer rows are root children too,
		// and would otherwise be typed as groups.
		if(visibleItems.get(position).type == FaqItem.TYPE_SUPPORT) {
			return -1;
		}else if(visibleItems.get(position).type == FaqItem.TYPE_FOOTER) {
		return 3;
		}else {
			// A top-level row is a group even without grandchildren. Below that, a row with
			// grandchildren is a sub-group and any other row is a question.
			if(isTopLevel(position)){
				return 0;
			} else if(hasGrandchildren(position)){
				return 1;
			} else
				return 2;
		}
	}
}
