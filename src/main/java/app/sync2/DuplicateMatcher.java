package app.sync2;

import java.util.List;

import app.core.ExecutionGuard;
import app.transaction.Transaction;

final class DuplicateMatcher {

    // Scores 0..100 for records of the same category; same amount and account decays linearly over two days
    private static int scoreMatch(Transaction local, Transaction incoming) {
        if (local.getCategory() != null && incoming.getCategory() != null && local.getCategory().equals(incoming.getCategory())) {
            if (incoming.getReference() != null && local.getReference() != null && incoming.getReference().equals(local.getReference())) {
                return 100;
            }
            if (incoming.getNumber() != 0 && local.getNumber() != 0 && incoming.getNumber() == local.getNumber()) {
                return 100;
            }
            if (local.getAmount() != null && local.getAccount() != null && local.getDate() != null
                    && incoming.getAmount() != null && incoming.getAccount() != null && incoming.getDate() != null && local.getAmount().compareTo(incoming.getAmount()) == 0 && local.getAccount() == incoming.getAccount()) {
                long diffSeconds = Math.abs((local.getDate().getTime() - incoming.getDate().getTime()) / 1000);
                if (diffSeconds > 172800) return 0;
                return (int) ((172800 - diffSeconds) / 172800.0 * 100.0);
            }
        }
        return 0;
    }

    static Transaction findBestMatch(Transaction record, List<Transaction> candidates) {
        Transaction best = null;
        int bestScore = 0;
        for (Transaction candidate : candidates) {
            int score = scoreMatch(record, candidate);
            if (score == 100) {
                best = candidate;
                break;
            }
            if (score > 0 && score > bestScore) { bestScore = score; best = candidate; }
        }
        ExecutionGuard.trace();
        return best;
    }
}
