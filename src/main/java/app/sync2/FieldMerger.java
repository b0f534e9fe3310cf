package app.sync2;

import java.util.Objects;

import app.transaction.Transaction;

final class FieldMerger {

    // Copies every non-null incoming field that differs onto existing; only an attachment change is reported
    static boolean mergeFields(Transaction existing, Transaction incoming) {
        if (incoming.getId() != null && !Objects.equals(incoming.getId(), existing.getId())) {
            existing.setId(incoming.getId());
        }
        if (incoming.getTitle() != null && !Objects.equals(incoming.getTitle(), existing.getTitle())) {
            existing.setTitle(incoming.getTitle());
        }
        if (incoming.getCategory() != null && !Objects.equals(incoming.getCategory(), existing.getCategory())) {
            existing.setCategory(incoming.getCategory());
        }
        if (incoming.getOwner() != null && !Objects.equals(incoming.getOwner(), existing.getOwner())) {
            existing.setOwner(incoming.getOwner());
        }
        if (incoming.getDate() != null && !Objects.equals(incoming.getDate(), existing.getDate())) {
            existing.setDate(incoming.getDate());
        }
        if (incoming.getAmount() != null && !Objects.equals(incoming.getAmount(), existing.getAmount())) {
            existing.setAmount(incoming.getAmount());
        }
        if (incoming.getAccount() != null && !Objects.equals(incoming.getAccount(), existing.getAccount())) {
            existing.setAccount(incoming.getAccount());
        }
        boolean imageUpdated = false;
        if (incoming.getAttachment() != null && !Objects.equals(incoming.getAttachment(), existing.getAttachment())) {
            existing.setAttachment(incoming.getAttachment());
            imageUpdated = true;
        }
        if (incoming.getLabel() != null && !Objects.equals(incoming.getLabel(), existing.getLabel())) {
            existing.setLabel(incoming.getLabel());
        }
        if (incoming.getComment() != null && !Objects.equals(incoming.getComment(), existing.getComment())) {
            existing.setComment(incoming.getComment());
        }
        if (incoming.getMemo() != null && !Objects.equals(incoming.getMemo(), existing.getMemo())) {
            existing.setMemo(incoming.getMemo());
        }
        if (incoming.getNumber() != 0 && incoming.getNumber() != existing.getNumber()) {
            existing.setNumber(incoming.getNumber());
        }
        if (incoming.getReference() != null && !Objects.equals(incoming.getReference(), existing.getReference())) {
            existing.setReference(incoming.getReference());
        }
        return imageUpdated;
    }
}
