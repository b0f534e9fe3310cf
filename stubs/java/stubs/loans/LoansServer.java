/*
 * Stand-in for the lender's loan servers, which can't be had: loan requests and their pricing,
 * best offers, credit consents, payout, payoff (both APIs), payment postponement, point-of-sale
 * offers, the questionnaire decision, the social security allowance and the account balance.
 * It is the dispatcher of an okhttp3.mockwebserver on this machine; InitLoansAPI(server.url("/"),
 * headers) points the network layer at it. It keeps loan requests, consents, loan and account
 * balances, and computes every answer from the request and that state.
 */
package stubs.loans;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class LoansServer extends Dispatcher {

    /** One loan request: the product, the amount and period asked, its payment and its stage. */
    static class LoanRequest {
        String creditOfferId, creditProductId, loanSN;
        double amount, monthlyPayment, rate;
        int period, purpose;
        /** 1 requested, 2 checked, 3 implemented (consent signed), 4 approved and paid out. */
        int status = 1;
    }

    private final Gson gson = new Gson();
    private final Map<String, LoanRequest> requests = new LinkedHashMap<>();
    private final Map<String, Integer> consents = new HashMap<>();
    /** Outstanding balance per loan serial number, and months of grace given per loan. */
    private final Map<String, Double> balances = new HashMap<>();
    private final Map<String, Integer> postponed = new HashMap<>();
    /** The current account: loans are paid into it and repayments are taken from it. */
    private double accountBalance;
    private static final double CREDIT_LIMIT = 20000;
    /** The loan whose payoff was started last, and the amount approved for it. */
    private String payoffLoan;
    private Double approvedPayoff;
    private int questionnaires;
    /** The product under which the payments app's loans are given. */
    private static final int BIT_LOAN_PRODUCT = 310;
    /** Loans whose social security allowance was declared. */
    private final java.util.Set<String> allowances = new java.util.HashSet<>();

    /** A loan the customer already holds, with the balance left on it. */
    public void addLoan(String creditSerialNumber, double balance) {
        balances.put(creditSerialNumber, balance);
    }

    /** A loan request made earlier and left pending, priced and with its consent signed. */
    public int addPendingRequest(String creditProductId, double amount, int period) {
        LoanRequest loan = new LoanRequest();
        loan.creditOfferId = String.valueOf(requests.size() + 1);
        loan.creditProductId = creditProductId;
        loan.amount = amount;
        loan.period = period;
        loan.status = 3;
        requests.put(loan.creditOfferId, loan);
        consents.put(creditProductId, 1);
        return requestSN(loan);
    }

    /** The serial number a request is known by in the newer API. */
    private int requestSN(LoanRequest loan) {
        return 5000 + new java.util.ArrayList<>(requests.values()).indexOf(loan);
    }

    public Double balance(String creditSerialNumber) {
        return balances.get(creditSerialNumber);
    }

    public Integer postponedMonths(String creditSerialNumber) {
        return postponed.get(creditSerialNumber);
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath();
        String method = request.getMethod();
        String body = request.getBody().readUtf8();
        JsonObject in = body.isEmpty() ? new JsonObject() : gson.fromJson(body, JsonObject.class);
        JsonObject out = new JsonObject();

        if (path.endsWith("credit-and-mortgage/v3/loans") && method.equals("POST")) {
            LoanRequest loan = new LoanRequest();
            loan.creditOfferId = String.valueOf(requests.size() + 1);
            loan.creditProductId = url.queryParameter("creditProductId");
            String max = url.queryParameter("possibleMaxLoanAmount");
            loan.amount = max == null ? 0 : Double.parseDouble(max);
            requests.put(loan.creditOfferId, loan);
            out.addProperty("creditOfferId", loan.creditOfferId);
            out.addProperty("requestedLoanAmount", loan.amount);
            out.addProperty("possibleMinLoanAmount", 1000);
            out.addProperty("loanMinPeriod", 12);
        } else if (path.endsWith("credit-and-mortgage/v3/loans") && (method.equals("PUT") || method.equals("PATCH"))) {
            return loanStep(in, out);
        } else if (path.endsWith("credit-and-mortgage/v2/loans")) {
            LoanRequest loan = latest(null);
            if (loan == null) return new MockResponse().setResponseCode(204);
            out.addProperty("requestStatusCode", String.valueOf(loan.status));
            out.addProperty("requestedLoanAmount", String.valueOf((int) loan.amount));
            out.addProperty("requestedLoanPeriod", String.valueOf(loan.period));
            if (loan.loanSN != null) out.addProperty("loanSN", Integer.parseInt(loan.loanSN));
        } else if (path.endsWith("credit-offer/legacy-requests")) {
            return legacyRequests();
        } else if (path.contains("credit-offer/requests/") && method.equals("PUT")) {
            return performRequest(url);
        } else if (path.endsWith("credit-offer/requests")) {
            return offerStep(method, in);
        } else if (path.contains("credit/loans/personal-queries/calculation-result")) {
            // The questionnaire's answer: housing costs up to 8000 a month allow an automatic
            // approval (option 1); above that the request goes to a branch (option 3).
            int housing = in.get("rentExpenseMonthlyAmount").getAsInt() + in.get("mortgageMonthlyPaymentAmt").getAsInt();
            out.addProperty("questionnaireId", ++questionnaires);
            out.addProperty("optionTypeCode", housing <= 8000 ? 1 : 3);
        } else if (path.endsWith("current-account/composite/balanceAndCreditLimit")) {
            double used = Math.max(0, -accountBalance);
            out.addProperty("currentBalance", String.valueOf(accountBalance));
            out.addProperty("creditLimitAmount", String.valueOf(CREDIT_LIMIT));
            out.addProperty("creditLimitUtilizationAmount", String.valueOf(used));
            out.addProperty("withdrawalBalance", String.valueOf(accountBalance + CREDIT_LIMIT));
        } else if (path.endsWith("credit/bit/initiation") || path.endsWith("credit/bit/smooth-st-initiation")) {
            // A loan asked for from the payments app: one request under the app's loan product.
            String id = in.get("loanRequestId").getAsString();
            if (id.isEmpty()) return new MockResponse().setResponseCode(400);
            LoanRequest loan = new LoanRequest();
            loan.creditOfferId = id;
            loan.creditProductId = String.valueOf(BIT_LOAN_PRODUCT);
            requests.put(id, loan);
            out.addProperty("creditProductId", BIT_LOAN_PRODUCT);
            out.addProperty("loanAccount", "loan-" + id);
        } else if (path.endsWith("credit-consents/initiation")) {
            // The credit the consent will cover, and whether the customer has signed for it yet.
            com.google.gson.JsonArray credits = new com.google.gson.JsonArray();
            JsonObject credit = new JsonObject();
            credit.addProperty("creditSystemSubCategoryCode", url.queryParameter("creditSystemSubCategoryCode"));
            credit.addProperty("requestedCreditAmount", url.queryParameter("requestedCreditAmount"));
            LoanRequest loan = latest(null);
            credit.addProperty("creditSystemSubCategoryIndication", loan != null && consents.containsKey(loan.creditProductId) ? "1" : "0");
            credits.add(credit);
            out.add("credits", credits);
        } else if (path.endsWith("credit/lobby/social-security-income")) {
            if (method.equals("POST")) allowances.add(in.get("creditSerialNumber").getAsString());
            else out.addProperty("allowanceExistenceCode", allowances.contains(url.queryParameter("creditSerialNumber")) ? 1 : 0);
        } else if (path.endsWith("credit-proposal/proposals")) {
            return proposals(in);
        } else if (path.endsWith("credit/lobby/best-offers")) {
            // Up to three offers: the amount asked over 12, 24 and 36 months; longer is dearer.
            double amount = in.get("actualRequestAmount").getAsDouble();
            int purpose = in.get("loanPurposeCode").getAsInt();
            com.google.gson.JsonArray offers = new com.google.gson.JsonArray();
            for (int months = 12; months <= 36 && amount >= 1000; months += 12) {
                JsonObject offer = new JsonObject();
                offer.addProperty("creditProductDescription", in.get("loanPurposeDescription").getAsString());
                offer.addProperty("creditProductId", purpose);
                offer.addProperty("offerAmount", (int) amount);
                offer.addProperty("maxOfferPeriod", months);
                offer.addProperty("minOfferPeriod", months);
                offer.addProperty("offerIntrest", 3.5 + months / 12.0);
                offer.addProperty("creditProposalId", "proposal-" + purpose + "-" + months);
                offers.add(offer);
            }
            JsonObject list = new JsonObject();
            list.add("branotecRuleEngineNativLobiKviatMutzarimSuggestionsOutput", offers);
            out.addProperty("recommendationsQuantity", offers.size());
            out.addProperty("immediateLoanAmount", (int) amount);
            out.add("suggestions", list);
        } else if (path.endsWith("credit/lobby/consent-type")) {
            // 1: a consent must still be signed for this product; 2: it is signed already.
            String product = url.queryParameter("creditProductId");
            Integer status = consents.get(product);
            out.addProperty("consentTypeCode", status == null ? 1 : 2);
            out.addProperty("creditRequestId", requests.size());
        } else if (path.endsWith("customer-consents/credit/credit-consents")) {
            String product = in.has("creditProductId") ? in.get("creditProductId").getAsString() : null;
            if (product == null) return new MockResponse().setResponseCode(400);
            consents.put(product, in.has("consentStatusCode") ? in.get("consentStatusCode").getAsInt() : 1);
            out.addProperty("consentTypeCode", 2);
        } else if (path.contains("loan-order/repayment/v1/orders")) {
            return repaymentOrder(url, method, in);
        } else if (path.endsWith("credit-and-mortgage/v3/loans/payoff")) {
            return payoff(url, method, in, out);
        } else if (path.endsWith("credit-and-mortgage/v4/loans/delay-payoff")) {
            String serial = method.equals("GET") ? url.queryParameter("creditSerialNumber") : in.get("creditSerialNumber").getAsString();
            Double balance = balances.get(serial);
            if (balance == null) return new MockResponse().setResponseCode(404);
            if (method.equals("POST")) postponed.put(serial, 2);
            // A two-month grace: the payments deferred are two months of a 36-month schedule.
            out.addProperty("deferredLoanPaymentAmt", String.valueOf(Math.round(balance / 36 * 2)));
            out.addProperty("graceByMonths", "2");
        } else {
            return new MockResponse().setResponseCode(404);
        }
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(gson.toJson(out));
    }

    /** The newest request, of the given product when one is named. */
    private LoanRequest latest(String creditProductId) {
        LoanRequest found = null;
        for (LoanRequest r : requests.values())
            if (creditProductId == null || creditProductId.equals(r.creditProductId)) found = r;
        return found;
    }

    /**
     * The steps of a loan request, told apart by their body: a check (amount and period) prices
     * the loan, an implement (payment date) needs the product's consent signed, and a final
     * approval pays the loan out, so it then has a balance to repay.
     */
    private MockResponse loanStep(JsonObject in, JsonObject out) {
        String product = in.has("creditProductId") ? in.get("creditProductId").getAsString() : null;
        if (in.has("requestedPaymentDate") || in.has("paymentAmount")) {
            LoanRequest loan = latest(null);
            if (loan == null || loan.status < 2 || !consents.containsKey(loan.creditProductId))
                return new MockResponse().setResponseCode(412);
            loan.status = 3;
            out.addProperty("requestedLoanPeriod", loan.period);
            out.addProperty("currentPaymentAmount", loan.monthlyPayment);
            out.addProperty("nominalInterestRate", loan.rate);
            if (in.has("requestedPaymentDate")) out.addProperty("formattedRequestedPaymentDate", in.get("requestedPaymentDate").getAsString());
        } else if (in.has("partyAcceptationExistanceSwitch")) {
            LoanRequest loan = latest(product);
            if (loan == null || loan.status != 3) return new MockResponse().setResponseCode(412);
            loan.status = 4;
            loan.loanSN = String.valueOf(7100 + requests.size());
            balances.put(loan.loanSN, loan.amount);
            accountBalance += loan.amount;
            out.addProperty("creditSerialNumber", Integer.parseInt(loan.loanSN));
            out.addProperty("periodInMonths", loan.period);
            out.addProperty("paymentAmount", (int) Math.round(loan.monthlyPayment));
        } else {
            LoanRequest loan = latest(product);
            if (loan == null) return new MockResponse().setResponseCode(404);
            if (in.has("requestedLoanAmount")) loan.amount = Double.parseDouble(in.get("requestedLoanAmount").getAsString());
            if (in.has("requestedLoanPeriod")) loan.period = Integer.parseInt(in.get("requestedLoanPeriod").getAsString());
            if (loan.period <= 0 || loan.amount <= 0) return new MockResponse().setResponseCode(412);
            // Simple interest: 3.5% a year plus 1% for each year of the loan.
            loan.rate = 3.5 + loan.period / 12.0;
            loan.monthlyPayment = Math.round(loan.amount * (1 + loan.rate / 100 * loan.period / 12) / loan.period * 100) / 100.0;
            loan.status = 2;
            out.addProperty("requestedLoanAmount", (int) loan.amount);
            out.addProperty("requestedLoanPeriod", loan.period);
            out.addProperty("currentPaymentAmount", loan.monthlyPayment);
            out.addProperty("nominalInterestRate", loan.rate);
        }
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(gson.toJson(out));
    }

    /**
     * A credit offer of the newer API (a loan or a point-of-sale credit): started with an amount
     * (POST), then priced (CALC, amount and period), checked and approved, and submitted, which
     * pays the loan out. Each answer is the offer's state and options in a data wrapper; a step
     * out of order is refused.
     */
    private MockResponse offerStep(String method, JsonObject in) {
        LoanRequest offer;
        if (method.equals("POST")) {
            offer = new LoanRequest();
            offer.creditOfferId = "offer-" + (requests.size() + 1);
            JsonObject definition = in.getAsJsonObject("loanDefinition");
            offer.amount = definition != null && definition.has("amount") ? definition.get("amount").getAsDouble() : 0;
            JsonObject purpose = definition == null ? null : definition.getAsJsonObject("loanPurposeCode");
            offer.purpose = purpose != null && purpose.has("code") ? purpose.get("code").getAsInt() : 0;
            requests.put(offer.creditOfferId, offer);
        } else {
            offer = requests.get(in.get("id").getAsString());
            String action = in.get("actionType").getAsString();
            if (offer == null) return new MockResponse().setResponseCode(404);
            if (action.equals("CALC")) {
                JsonObject calc = in.getAsJsonObject("calcRequest");
                offer.amount = Double.parseDouble(calc.get("amount").getAsString());
                offer.period = Integer.parseInt(calc.get("periodInMonth").getAsString());
                offer.rate = 3.5 + offer.period / 12.0;
                offer.monthlyPayment = Math.round(offer.amount * (1 + offer.rate / 100 * offer.period / 12) / offer.period * 100) / 100.0;
                offer.status = 2;
            } else if (offer.status < 2) {
                return new MockResponse().setResponseCode(412);
            } else if (action.equals("SUBMIT")) {
                offer.status = 4;
                offer.loanSN = String.valueOf(7100 + requests.size());
                balances.put(offer.loanSN, offer.amount);
                accountBalance += offer.amount;
            } else {
                offer.status = 3;
            }
        }
        String[] states = {"", "STARTED", "CALCULATED", "APPROVED", "SUBMITTED"};
        JsonObject data = new JsonObject();
        data.addProperty("id", offer.creditOfferId);
        data.addProperty("creditOfferState", states[offer.status]);
        JsonObject definition = new JsonObject();
        definition.addProperty("amount", (long) offer.amount);
        definition.addProperty("periodInMonth", offer.period);
        data.add("loanDefinition", definition);
        JsonObject options = new JsonObject();
        options.addProperty("defaultFirstPaymentDate", java.time.LocalDate.now().plusDays(30).toString());
        options.add("loanPurposeCode", gson.toJsonTree(new Object[]{Map.of("code", offer.purpose, "desc", "loan")}));
        options.add("amountRange", gson.toJsonTree(Map.of("min", 1000, "max", (long) offer.amount)));
        options.add("periodRangeInMonth", gson.toJsonTree(Map.of("min", 12, "max", 60)));
        data.add("loanOptions", options);
        if (offer.status >= 2) {
            JsonObject details = new JsonObject();
            details.addProperty("periodicPayment", offer.monthlyPayment);
            details.addProperty("numberOfPayments", offer.period);
            if (offer.loanSN != null) details.addProperty("loanSN", Integer.parseInt(offer.loanSN));
            data.add("calculatedLoanDetails", details);
        }
        JsonObject out = new JsonObject();
        out.add("data", data);
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(gson.toJson(out));
    }

    /**
     * The customer's pending requests in the newer API: the newest one that is priced but not yet
     * paid out, with its status, its terms and whether it may be carried out (consent signed).
     */
    private MockResponse legacyRequests() {
        LoanRequest loan = null;
        for (LoanRequest r : requests.values()) if (r.status == 2 || r.status == 3) loan = r;
        if (loan == null) return new MockResponse().setResponseCode(204);
        JsonObject request = new JsonObject();
        request.addProperty("loanSN", requestSN(loan));
        request.add("loanTypeCode", gson.toJsonTree(Map.of("code", 40, "subCode", 1)));
        JsonObject definition = new JsonObject();
        definition.add("loanPurposeCode", gson.toJsonTree(Map.of("code", 4, "desc", "loan")));
        definition.addProperty("amount", (int) loan.amount);
        definition.addProperty("periodInMonth", loan.period);
        request.add("loanDefinition", definition);
        request.add("prevLoanDefinition", definition);
        JsonObject details = new JsonObject();
        details.add("loanRequestStatusCode", gson.toJsonTree(Map.of("code", loan.status)));
        details.addProperty("isCancelValid", true);
        details.addProperty("isPerformValid", loan.status == 3);
        request.add("legacyRequestDetails", details);
        java.time.LocalDate today = java.time.LocalDate.now();
        request.add("schedule", gson.toJsonTree(Map.of("requestSubmitDate", today.toString(), "expirationDate", today.plusDays(30).toString())));
        com.google.gson.JsonArray data = new com.google.gson.JsonArray();
        data.add(request);
        JsonObject out = new JsonObject();
        out.add("data", data);
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(gson.toJson(out));
    }

    /** Carries out a pending request by its serial number: the loan is paid out. */
    private MockResponse performRequest(HttpUrl url) {
        String[] segments = url.encodedPath().split("/");
        int sn = Integer.parseInt(segments[segments.length - 1]);
        LoanRequest loan = null;
        for (LoanRequest r : requests.values()) if (requestSN(r) == sn) loan = r;
        if (loan == null) return new MockResponse().setResponseCode(404);
        if (loan.status != 3) return new MockResponse().setResponseCode(412);
        loan.status = 4;
        loan.loanSN = String.valueOf(7100 + requests.size());
        balances.put(loan.loanSN, loan.amount);
        accountBalance += loan.amount;
        JsonObject data = new JsonObject();
        data.addProperty("id", loan.creditOfferId);
        data.add("calculatedLoanDetails", gson.toJsonTree(Map.of("loanSN", Integer.parseInt(loan.loanSN))));
        data.add("theOfferedProduct", gson.toJsonTree(Map.of("loanTypeCode", Map.of("code", 40, "subCode", 1))));
        data.add("loanDefinition", gson.toJsonTree(Map.of("amount", (int) loan.amount)));
        JsonObject out = new JsonObject();
        out.add("data", data);
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(gson.toJson(out));
    }

    /**
     * Best offers in the newer API: the same three offers as the lobby's (12, 24 and 36 months,
     * longer is dearer), each a proposal with its amount range and rates, in a data wrapper.
     */
    private MockResponse proposals(JsonObject in) {
        int amount = (int) in.get("requestedAmount").getAsDouble();
        int purpose = in.getAsJsonObject("loanPurposeCode").get("code").getAsInt();
        com.google.gson.JsonArray list = new com.google.gson.JsonArray();
        for (int months = 12; months <= 36 && amount >= 1000; months += 12) {
            double rate = 3.5 + months / 12.0;
            JsonObject proposal = new JsonObject();
            proposal.addProperty("creditProposalId", "proposal-" + purpose + "-" + months);
            proposal.add("amountRange", gson.toJsonTree(Map.of("min", 1000, "max", amount)));
            proposal.add("theOfferedProposal", gson.toJsonTree(Map.of("creditProductUniqueCode", Map.of("code", purpose),
                    "loanTypeCode", Map.of("code", 40, "subCode", months / 12), "loanFamilyCode", 110, "creditProductUniqueDesc", "loan")));
            JsonObject details = new JsonObject();
            details.addProperty("proposalAmount", amount);
            details.add("periodRangeInMonth", gson.toJsonTree(Map.of("min", months, "max", months)));
            details.add("displayPeriod", gson.toJsonTree(new int[]{months}));
            details.add("displayInterestRate", gson.toJsonTree(new double[]{rate}));
            details.addProperty("bestInterest", rate);
            proposal.add("calculatedProposalDetails", details);
            list.add(proposal);
        }
        JsonObject data = new JsonObject();
        data.addProperty("requestedAmount", amount);
        data.addProperty("bestProposalQuantity", list.size());
        if (in.has("creditProposalBundleId")) data.addProperty("bundleId", in.get("creditProposalBundleId").getAsString());
        data.add("bundlePurposeCode", gson.toJsonTree(Map.of("code", purpose)));
        data.add("proposalList", list);
        JsonObject out = new JsonObject();
        out.add("data", data);
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(gson.toJson(out));
    }

    /** Repayment orders of the newer API: each keeps its loan and the amount approved. */
    private final Map<String, String> orderLoans = new HashMap<>();
    private final Map<String, Double> orderAmounts = new HashMap<>();

    /**
     * A repayment order (the newer API): opened on a loan (POST), then its commission (1% of the
     * amount), its approval and its submission, which takes the amount off the loan.
     */
    private MockResponse repaymentOrder(HttpUrl url, String method, JsonObject in) {
        JsonObject data = new JsonObject();
        if (method.equals("POST")) {
            String loan = in.get("loanSN").getAsString();
            Double balance = balances.get(loan);
            if (balance == null) return new MockResponse().setResponseCode(404);
            String id = "order-" + (orderLoans.size() + 1);
            orderLoans.put(id, loan);
            java.time.LocalDate today = java.time.LocalDate.now();
            JsonObject init = new JsonObject();
            init.addProperty("interestTypeDescription", "prime");
            init.addProperty("loanAmount", balance);
            init.addProperty("arrearsAmount", 0);
            init.addProperty("repaymentDate", today.toString());
            init.add("repaymentDateRange", gson.toJsonTree(Map.of("min", today.toString(), "max", today.plusDays(30).toString())));
            init.add("repaymentAmountRange", gson.toJsonTree(Map.of("min", Math.min(500.0, balance), "max", balance)));
            init.add("repaymentType", gson.toJsonTree(new Object[]{Map.of("repaymentTypeCode", 1, "repaymentTypeText", "full"),
                    Map.of("repaymentTypeCode", 2, "repaymentTypeText", "partial")}));
            init.add("repaymentSpreadMethod", gson.toJsonTree(new Object[]{Map.of("repaymentsSpreadMethodCode", 1, "repaymentsSpreadMethodText", "shorter period")}));
            init.addProperty("requestIndicatorId", id);
            data.add("repaymentInit", init);
        } else {
            String[] segments = url.encodedPath().split("/");
            String id = segments[segments.length - 1];
            String loan = orderLoans.get(id);
            if (loan == null) return new MockResponse().setResponseCode(404);
            String action = url.queryParameter("actionType");
            if ("APPROVE".equals(action)) {
                JsonObject details = in.getAsJsonObject("repaymentApproveInput").getAsJsonObject("requestedRepaymentDetails");
                double amount = details.get("repaymentAmount").getAsDouble();
                if (amount > balances.get(loan)) return new MockResponse().setResponseCode(412);
                orderAmounts.put(id, amount);
                JsonObject approve = new JsonObject();
                approve.addProperty("interestTypeDescription", "prime");
                approve.addProperty("loanSN", Integer.parseInt(loan));
                approve.addProperty("loanAmount", balances.get(loan));
                approve.addProperty("interestRate", 4.5);
                approve.addProperty("repaymentAmount", amount);
                approve.addProperty("repaymentSpreadMethodText", "shorter period");
                approve.addProperty("prepaymentCommissionAmount", amount / 100);
                approve.addProperty("pdfUrl", "loan-order/repayment/v1/orders/" + id + "/legal_doc");
                data.add("repaymentApprove", approve);
            } else if ("SUBMIT".equals(action)) {
                Double amount = orderAmounts.remove(id);
                if (amount == null) return new MockResponse().setResponseCode(412);
                balances.put(loan, balances.get(loan) - amount);
                accountBalance -= amount;
                data.addProperty("loanSN", Integer.parseInt(loan));
                data.addProperty("repaymentAmount", amount);
                data.addProperty("repaymentDate", java.time.LocalDate.now().toString());
            } else {
                JsonObject commission = new JsonObject();
                double amount = in.getAsJsonObject("repaymentCommissionCalcInput").get("repaymentAmount").getAsDouble();
                commission.addProperty("repaymentCommissionAmount", amount / 100);
                for (String zero : new String[]{"repaymentHandlingCommissionAmount", "nonExistanceAdvanceNoticeCommissionAmount",
                        "repaymentCommissionIndexationAmount", "alternativeRepaymentCommissionAmount", "nonExistanceAdvanceNoticeCommissionDiscountPercentage"})
                    commission.addProperty(zero, 0.0);
                data.add("repaymentCommissionDetails", commission);
            }
        }
        JsonObject out = new JsonObject();
        out.add("data", data);
        out.add("status", new JsonObject());
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(gson.toJson(out));
    }

    /** Payoff: start (POST), commission (GET), approve (PUT step 2) and execute (PUT step 3). */
    private MockResponse payoff(HttpUrl url, String method, JsonObject in, JsonObject out) {
        String serial = method.equals("GET") ? url.queryParameter("creditSerialNumber")
                : in.has("creditSerialNumber") ? in.get("creditSerialNumber").getAsString() : null;
        String step = url.queryParameter("step");
        if (method.equals("POST")) {
            Double balance = balances.get(serial);
            if (balance == null) return new MockResponse().setResponseCode(404);
            payoffLoan = serial;
            approvedPayoff = null;
            out.addProperty("debtAmount", String.valueOf(balance));
            out.addProperty("minPayoffPaymentAmt", Math.min(500.0, balance));
            out.addProperty("maxPayoffPaymentAmt", balance);
            out.addProperty("creditSerialNumber", Integer.parseInt(serial));
        } else if (method.equals("GET")) {
            // Early repayment costs 1% of the amount paid.
            double amount = Double.parseDouble(url.queryParameter("paymentAmount"));
            out.addProperty("prepaymentCommissionAmt", amount / 100);
            out.addProperty("economicLossCommission", "0.0");
        } else if ("2".equals(step)) {
            double amount = Double.parseDouble(in.get("paymentAmount").getAsString());
            if (payoffLoan == null || amount > balances.get(payoffLoan)) return new MockResponse().setResponseCode(412);
            approvedPayoff = amount;
            out.addProperty("paymentAmount", String.valueOf(amount));
            out.addProperty("debtAmount", String.valueOf(balances.get(payoffLoan)));
            out.addProperty("prepaymentCommissionAmt", String.valueOf(amount / 100));
            out.addProperty("payoffDate", in.get("payoffDate").getAsString());
        } else {
            if (approvedPayoff == null) return new MockResponse().setResponseCode(412);
            balances.put(payoffLoan, balances.get(payoffLoan) - approvedPayoff);
            accountBalance -= approvedPayoff;
            out.addProperty("paymentAmount", approvedPayoff);
            out.addProperty("debtAmount", balances.get(payoffLoan));
            approvedPayoff = null;
        }
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(gson.toJson(out));
    }
}
