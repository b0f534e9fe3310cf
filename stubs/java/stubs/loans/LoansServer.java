/*
 * Stand-in for the lender's loan servers (the REST API and the newer one), which can't be had:
 * loan requests and their pricing, the lobby (what is left to borrow, the purposes), best offers,
 * moment loans, car loans through car agencies, credit consents, payout, sending a request to a
 * branch, cancelling one, payoff, payment postponement, point-of-sale offers, the questionnaire and
 * its decision, the documents (a one-page PDF written from the terms they record), the social
 * security allowance and the account balance; with them the bank's user services after a sign-in
 * (bankUsers) and the static texts of the loans and sign-in screens (the copies the app bundles,
 * src/main/assets/static). It is the dispatcher of an okhttp3.mockwebserver on this machine; the
 * setting payments.loans.url points the loans screens at it, and InitLoansAPI(server.url("/"),
 * headers) the network layer. It keeps loan requests, consents, loan and account balances, orders
 * and documents, and computes every answer from the request and that state.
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
        /** The payments app's id of the loan request it was opened under (credit/bit/initiation), if any. */
        String appRequestId;
        double amount, monthlyPayment, rate;
        int period, purpose;
        /**
         * 1 requested, 2 checked, 3 implemented (consent signed), 4 approved and paid out, 5 sent to
         * a branch to decide, 6 cancelled.
         */
        int status = 1;
        /** The first payment date asked (yyyyMMdd in the REST API), and the car agency the loan is financed through. */
        String firstPaymentDate;
        Integer agency;
    }

    /** The documents issued (consents, agreements, repayment orders), each kept as its lines. */
    private final Map<String, java.util.List<String>> documents = new HashMap<>();
    /** Car agencies by partnership code: {loan purpose code, most they finance}, and their names. */
    private final Map<Integer, int[]> agencies = new LinkedHashMap<>();
    private final Map<Integer, String> agencyNames = new HashMap<>();
    /** The account's owners (party number and names), who answer the questionnaire. */
    private final Map<Long, String[]> owners = new LinkedHashMap<>();
    /** Questionnaires assessed: type (1 decided, 2 more questions needed), and whether they were completed. */
    private final Map<Long, Integer> questionnaireTypes = new HashMap<>();
    private final java.util.Set<Long> completedQuestionnaires = new java.util.HashSet<>();
    /**
     * The questionnaire's questions, each with the REST field it is answered in, its title and its
     * options; an option's risk value is its place in the list (1 is the least risk).
     */
    private static final String[][] QUESTIONS = {
            {"FAMILY_STATUS_CODE", "familyStatusCode", "familyStatusCode", "Family status", "married", "single", "other"},
            {"INCOME_SOURCE_CODE", "incomeSourceCode", "incomeSourceCode", "Source of income", "salaried", "self-employed", "none"},
            {"WORK_SENIORITY_CODE", "workSeniorityCode", "workSeniorityCode", "Years at work", "over 5 years", "1 to 5 years", "under a year"},
            {"CREDIT_CARD_CODE", "creditCardOwnerCode", "creditCardCode", "Holds a credit card", "yes", "no"},
            {"RESIDENCE_CODE", "accommodationTypeCode", "residenceCode", "Residence", "owned", "rented", "with family"}};

    /** Loan numbers are given when a request is priced (the loan's account is opened then). */
    private int loanNumbers = 7100;

    private String nextLoanNumber() {
        return String.valueOf(++loanNumbers);
    }

    public void addCarAgency(int partnershipCode, String name, int loanPurposeCode, int maxAmount) {
        agencies.put(partnershipCode, new int[]{loanPurposeCode, maxAmount});
        agencyNames.put(partnershipCode, name);
    }

    /** Product groups served by the newer API, and the documents promised per request. */
    private final java.util.Set<String> newerApiGroups = new java.util.HashSet<>();
    private final Map<String, Integer> attachments = new HashMap<>();

    public void useNewerApiFor(String creditProductGroupCode) {
        newerApiGroups.add(creditProductGroupCode);
    }

    public Integer attachmentsPromised(String creditOfferId) {
        return attachments.get(creditOfferId);
    }

    public void addAccountOwner(long partySN, String firstName, String fullName) {
        owners.put(partySN, new String[]{firstName, fullName});
    }

    private final Gson gson = new Gson();
    /** The screens' static texts, the copies the app bundles (run from the project's root). */
    private static final java.io.File TEXTS = new java.io.File("src/main/assets/static");
    /**
     * The bank's user services after a sign-in, on the same servers: the loans screens sign in at
     * the lender's address.
     */
    public final stubs.loansui.BankUserServer bankUsers = new stubs.loansui.BankUserServer();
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

    /**
     * The payments bank, told of each loan paid out by the id its app asked for the loan under (null
     * for a loan the app did not ask for; a test hands it the backend stand-in's loanPaidOut); by
     * default no one listens.
     */
    public java.util.function.Consumer<String> bank = id -> { };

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
        loan.loanSN = nextLoanNumber();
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

        if (path.endsWith("/p2p-login.json") || path.endsWith("/p2p-loan.json")) {
            // The lender's static server: the bank sign-in and loans screens' texts, as the app bundles them.
            try {
                return new MockResponse().setHeader("Content-Type", "application/json").setBody(new String(java.nio.file.Files.readAllBytes(
                        new java.io.File(TEXTS, path.substring(path.lastIndexOf('/') + 1)).toPath()), java.nio.charset.StandardCharsets.UTF_8));
            } catch (java.io.IOException e) {
                return new MockResponse().setResponseCode(404);
            }
        } else if (method.equals("GET") && (path.contains("/credit-documents/") || path.contains("/credit-offer/documents/"))) {
            // A document issued earlier: the REST form carries the PDF as data, the newer API's as
            // data.docStream.
            java.util.List<String> lines = documents.get(path.substring(path.lastIndexOf('/') + 1));
            if (lines == null) return new MockResponse().setResponseCode(404);
            if (path.contains("/credit-offer/")) out.add("data", gson.toJsonTree(Map.of("docStream", pdf(lines))));
            else out.addProperty("data", pdf(lines));
        } else if (path.endsWith("credit-and-mortgage/v3/loans") && method.equals("POST")) {
            LoanRequest loan = new LoanRequest();
            loan.creditOfferId = String.valueOf(requests.size() + 1);
            loan.creditProductId = url.queryParameter("creditProductId");
            // opened under the payments app's request that was just initiated for the product
            LoanRequest initiated = latest(loan.creditProductId);
            if (initiated != null && initiated.status == 1) loan.appRequestId = initiated.appRequestId;
            String max = url.queryParameter("possibleMaxLoanAmount");
            loan.amount = max == null ? 0 : Double.parseDouble(max);
            requests.put(loan.creditOfferId, loan);
            out.addProperty("creditOfferId", loan.creditOfferId);
            out.addProperty("requestedLoanAmount", loan.amount);
            // what may be asked: up to what is left to borrow (or less, when the caller names a
            // most), 12 to 60 months, the first payment a month from now, for the lobby's purposes
            out.addProperty("possibleMinLoanAmount", 1000);
            out.addProperty("possibleMaxLoanAmount", max == null ? leftToBorrow() : Math.min(leftToBorrow(), Math.round(loan.amount)));
            out.addProperty("loanMinPeriod", 12);
            out.addProperty("loanMaxPeriod", 60);
            out.addProperty("firstPaymentDate", java.time.LocalDate.now().plusMonths(1).format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE));
            com.google.gson.JsonArray values = new com.google.gson.JsonArray();
            for (Object[] purpose : PURPOSES)
                values.add(gson.toJsonTree(Map.of("productPurposeCode", purpose[0], "valueCode", purpose[0], "loanPurpose", purpose[0],
                        "loanRequestedPurposeDescription", purpose[1], "hebrewPurposeDescription", purpose[2])));
            out.add("loanPurpose", gson.toJsonTree(Map.of("code", 1, "values", values)));
        } else if (path.endsWith("credit-and-mortgage/v3/loans") && (method.equals("PUT") || method.equals("PATCH"))) {
            if (in.has("partyAcceptationExistanceSwitch") && in.has("requestedLoanAmount")) return momentStep(url.queryParameter("step"), in, out);
            return loanStep(in, out);
        } else if (path.endsWith("credit/loans/car/agencies")) {
            // The car agencies that finance loans of the purpose asked (REST form).
            int purpose = Integer.parseInt(url.queryParameter("loanPurposeCode"));
            com.google.gson.JsonArray list = new com.google.gson.JsonArray();
            for (Map.Entry<Integer, int[]> agency : agencies.entrySet())
                if (agency.getValue()[0] == purpose)
                    list.add(gson.toJsonTree(Map.of("valueCode", agency.getKey(), "valueLongDescription", agencyNames.get(agency.getKey()))));
            out.add("agencies", list);
            out.add("carLoanPurposes", gson.toJsonTree(new Object[]{Map.of("loanPurpose", purpose)}));
        } else if (path.endsWith("credit/loans/car/products")) {
            // A car agency's offers (REST form): the amount asked over 12, 24 and 36 months, no
            // higher than what the agency finances.
            int purpose = in.get("loanPurposeCode").getAsInt();
            int[] agency = agencies.get(in.get("selectionBoxCode").getAsInt());
            if (agency == null || agency[0] != purpose) return new MockResponse().setResponseCode(404);
            long amount = in.has("actualRequestAmount") ? Math.min(Math.round(in.get("actualRequestAmount").getAsDouble()), agency[1]) : agency[1];
            com.google.gson.JsonArray options = new com.google.gson.JsonArray();
            for (int months = 12; months <= 36; months += 12) {
                double rate = 3.5 + months / 12.0;
                options.add(gson.toJsonTree(Map.of("creditProductId", purpose, "possibleMinLoanAmount", 1000, "possibleMaxLoanAmount", amount,
                        "creditProposalId", "car-" + in.get("selectionBoxCode").getAsInt() + "-" + months,
                        "productInterests", new Object[]{Map.of("interestMinRate", rate, "maxInterestRate", rate, "loanMinPeriod", months, "loanMaxPeriod", months)})));
            }
            out.addProperty("immediateLoanAmount", amount);
            out.add("loanOptions", options);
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
        } else if (path.endsWith("credit-offer/requests") || path.endsWith("credit-offer/v1/requests")) {
            return in.has("actionType") && in.get("actionType").getAsString().equals("CANCEL") ? cancel(in) : offerStep(method, in);
        } else if (path.endsWith("credit/lobby/product-matching/product-conditions") || (path.endsWith("credit-proposal/proposals") && method.equals("POST"))) {
            return lobby(method.equals("POST") && path.endsWith("proposals"));
        } else if (path.contains("credit/loans/personal-queries/calculation-result") && method.equals("PATCH")) {
            // The other banks' income and expenses, asked after the questionnaire's answer.
            if (questionnaires == 0) return new MockResponse().setResponseCode(412);
            completedQuestionnaires.add((long) questionnaires);
        } else if (path.endsWith("decision-tool/v1/questionnaire-construction") || (path.endsWith("credit/loans/personal-queries") && method.equals("GET"))) {
            return questionnaire(path.endsWith("questionnaire-construction"));
        } else if (path.endsWith("decision-tool/v1/questionnaire-assessment")) {
            return assessment(in);
        } else if (path.endsWith("decision-tool/v1/additional-questions")) {
            long id = in.get("questionnaireId").getAsLong();
            if (!questionnaireTypes.containsKey(id)) return new MockResponse().setResponseCode(404);
            completedQuestionnaires.add(id);
            out.add("data", gson.toJsonTree(Map.of("isSaved", true)));
        } else if (path.endsWith("credit/credit/external-partnership")) {
            // The car agencies that finance loans of the purpose asked.
            int purpose = Integer.parseInt(url.queryParameter("loanPurposeCodeCode"));
            com.google.gson.JsonArray list = new com.google.gson.JsonArray();
            for (Map.Entry<Integer, int[]> agency : agencies.entrySet()) {
                if (agency.getValue()[0] != purpose) continue;
                list.add(gson.toJsonTree(Map.of("partnershipCode", Map.of("code", agency.getKey(), "desc", agencyNames.get(agency.getKey())),
                        "loanPurposeCode", Map.of("code", purpose), "populationType", Integer.parseInt(url.queryParameter("populationType")))));
            }
            out.add("data", list);
        } else if (path.endsWith("credit-and-mortgage/v3/modernization-version-toggle")) {
            // whether the product group is served by the newer API
            out.addProperty("newVersionSwitch", newerApiGroups.contains(url.queryParameter("creditProductGroupCode")));
        } else if (path.endsWith("credit/offers/attachments")) {
            // The documents the customer will bring for the open request (priced, not yet paid out).
            LoanRequest loan = latest(null);
            if (loan == null || loan.status < 2 || loan.status > 3) return new MockResponse().setResponseCode(412);
            int quantity = in.getAsJsonObject("attachments").get("attachmentsQuantity").getAsInt();
            attachments.put(loan.creditOfferId, quantity);
            out.addProperty("attachmentsQuantity", String.valueOf(quantity));
            out.addProperty("id", loan.creditOfferId);
            out.addProperty("businessProcessId", "process-" + attachments.size());
        } else if (path.endsWith("credit-proposal/proposal-suppliers")) {
            return supplierProposals(in);
        } else if (path.endsWith("credit/loans/consent-temporal-request")) {
            // The newer lobby's notice that a consent for the product is about to be asked: taken.
            if (!in.has("creditProductId")) return new MockResponse().setResponseCode(400);
        } else if (path.endsWith("general/utils/dwh/log")) {
            // The app's step reports: taken, nothing is answered.
        } else if (path.contains("credit/loans/personal-queries/calculation-result")) {
            // The questionnaire's answer: housing costs up to 8000 a month allow an automatic
            // approval (option 1); above that the request goes to a branch (option 3).
            int housing = in.get("rentExpenseMonthlyAmount").getAsInt() + in.get("mortgageMonthlyPaymentAmt").getAsInt();
            out.addProperty("questionnaireId", ++questionnaires);
            out.addProperty("optionTypeCode", housing <= 8000 ? 1 : 3);
            questionnaireTypes.put((long) questionnaires, housing <= 8000 ? 1 : 2);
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
            loan.appRequestId = id;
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
            // The consent the customer is asked to sign, for the credit asked.
            String consent = keepDocument("Consent to credit data checks", "Credit: " + url.queryParameter("creditSystemSubCategoryCode"),
                    "Amount asked: " + url.queryParameter("requestedCreditAmount"));
            out.add("multiLanguagePdf", gson.toJsonTree(Map.of("pdfUrl", "/ServerServices/credit-documents/" + consent)));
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
            // As the loans screens read it: 2, the credit agreement must be shown and signed for this
            // product; 1, it is signed, go on.
            String product = url.queryParameter("creditProductId");
            Integer status = consents.get(product);
            out.addProperty("consentTypeCode", status == null ? 2 : 1);
            out.addProperty("creditRequestId", requests.size());
        } else if (path.endsWith("customer-consents/credit/credit-consents")) {
            String product = in.has("creditProductId") ? in.get("creditProductId").getAsString() : null;
            if (product == null) return new MockResponse().setResponseCode(400);
            consents.put(product, in.has("consentStatusCode") ? in.get("consentStatusCode").getAsInt() : 1);
            out.addProperty("consentTypeCode", 1);
        } else if (path.contains("loan-order/repayment/v1/orders")) {
            return repaymentOrder(url, method, in);
        } else if (path.endsWith("credit-and-mortgage/v3/loans/payoff")) {
            return payoff(url, method, in, out);
        } else if (path.contains("loan-order/deferred-payment/v1/orders")) {
            return deferredPayment(url, method, in);
        } else if (path.endsWith("credit-and-mortgage/v4/loans/delay-payoff")) {
            String serial = method.equals("GET") ? url.queryParameter("creditSerialNumber") : in.get("creditSerialNumber").getAsString();
            Double balance = balances.get(serial);
            if (balance == null) return new MockResponse().setResponseCode(404);
            if (method.equals("POST")) postponed.put(serial, 2);
            // A two-month grace: the payments deferred are two months of a 36-month schedule.
            out.addProperty("deferredLoanPaymentAmt", String.valueOf(Math.round(balance / 36 * 2)));
            out.addProperty("graceByMonths", "2");
        } else {
            return bankUsers.dispatch(request);
        }
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(gson.toJson(out));
    }

    /** The payment dates of the loan's schedule, from the first payment date asked, in the API's formatted form. */
    private static void scheduleDates(LoanRequest loan, JsonObject out) {
        if (loan.firstPaymentDate == null || loan.firstPaymentDate.length() != 8) return;
        java.time.LocalDate first = java.time.LocalDate.parse(loan.firstPaymentDate, java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
        out.addProperty("formattedRequestedPaymentDate", first + "T00:00:00.000Z");
        out.addProperty("formattedFirstPaymentDate", first + "T00:00:00.000Z");
        out.addProperty("formattedLoanEndDate", first.plusMonths(loan.period - 1) + "T00:00:00.000Z");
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
            out.addProperty("periodInMonths", loan.period);
            for (Object[] purpose : PURPOSES) if (purpose[0].equals(loan.purpose)) out.addProperty("loanRequestedPurposeDescription", (String) purpose[2]);
            String date = in.has("requestedPaymentDate") ? in.get("requestedPaymentDate").getAsString() : "";
            if (date.length() == 8) loan.firstPaymentDate = date;
            scheduleDates(loan, out);
            // the day the loan's money is given (its rates hold from then)
            out.addProperty("formattedValueDate", java.time.LocalDate.now() + "T00:00:00.000Z");
            out.add("loanDataForPB", gson.toJsonTree(Map.of("creditSerialNumber", Integer.parseInt(loan.loanSN), "unitedCreditTypeCode", 40,
                    "requestedCreditAmount", (int) loan.amount, "loanAmount", String.valueOf((long) loan.amount), "paymentAmount", loan.monthlyPayment)));
            // The rate is the prime rate (3.5%) plus the loan's spread; compounded monthly it makes the adjusted yearly rate.
            out.addProperty("primeSpreadRate", loan.rate - 3.5);
            out.addProperty("adjustedInterestRate", Math.round((Math.pow(1 + loan.rate / 1200, 12) - 1) * 10000) / 100.0);
            out.addProperty("secondarySymbolization", 0);
            // The loan agreement to sign, with the terms as priced.
            out.add("metadata", documentLink(keepDocument("Loan agreement", "Amount: " + (long) loan.amount, "Months: " + loan.period,
                    "Interest: " + loan.rate + "%", "Monthly payment: " + loan.monthlyPayment)));
        } else if (in.has("phoneNumber")) {
            // A priced request sent to a branch to decide; the branch calls the phone given.
            LoanRequest loan = latest(product);
            if (loan == null || loan.status != 2) return new MockResponse().setResponseCode(412);
            loan.status = 5;
            out.addProperty("requestedLoanAmount", (int) loan.amount);
            out.addProperty("requestedLoanPeriod", loan.period);
        } else if (in.has("partyAcceptationExistanceSwitch")) {
            LoanRequest loan = latest(product);
            if (loan == null || loan.status != 3) return new MockResponse().setResponseCode(412);
            loan.status = 4;
            bank.accept(loan.appRequestId);
            if (loan.loanSN == null) loan.loanSN = nextLoanNumber();
            balances.put(loan.loanSN, loan.amount);
            accountBalance += loan.amount;
            out.addProperty("creditSerialNumber", Integer.parseInt(loan.loanSN));
            out.addProperty("periodInMonths", loan.period);
            // the amount paid into the account, and what for
            out.addProperty("paymentAmount", (int) loan.amount);
            for (Object[] purpose : PURPOSES) if (purpose[0].equals(loan.purpose)) out.addProperty("loanRequestedPurposeDescription", (String) purpose[2]);
            scheduleDates(loan, out);
            out.add("metadata", documentLink(keepDocument("Loan agreement, signed", "Loan number: " + loan.loanSN,
                    "Amount: " + (long) loan.amount, "Months: " + loan.period, "Monthly payment: " + loan.monthlyPayment)));
        } else {
            LoanRequest loan = latest(product);
            if (loan == null) return new MockResponse().setResponseCode(404);
            if (in.has("requestedLoanAmount")) loan.amount = Double.parseDouble(in.get("requestedLoanAmount").getAsString());
            if (in.has("loanPurpose") && in.get("loanPurpose").getAsString().matches("\\d+")) loan.purpose = in.get("loanPurpose").getAsInt();
            if (in.has("requestedLoanPeriod")) loan.period = Integer.parseInt(in.get("requestedLoanPeriod").getAsString());
            if (loan.period <= 0 || loan.amount <= 0) return new MockResponse().setResponseCode(412);
            // Simple interest: 3.5% a year plus 1% for each year of the loan.
            loan.rate = 3.5 + loan.period / 12.0;
            loan.monthlyPayment = Math.round(loan.amount * (1 + loan.rate / 100 * loan.period / 12) / loan.period * 100) / 100.0;
            loan.status = 2;
            if (loan.loanSN == null) loan.loanSN = nextLoanNumber();
            out.addProperty("requestedLoanAmount", (int) loan.amount);
            out.addProperty("requestedLoanPeriod", loan.period);
            out.addProperty("currentPaymentAmount", loan.monthlyPayment);
            out.addProperty("nominalInterestRate", loan.rate);
            out.addProperty("creditSerialNumber", Integer.parseInt(loan.loanSN));
            out.addProperty("unitedCreditTypeCode", 40);
            out.addProperty("secondarySymbolization", 0);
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
            // A car loan through an agency: the agency must finance loans of this purpose.
            if (in.has("requestedPartnerShipCode")) {
                offer.agency = in.get("requestedPartnerShipCode").getAsInt();
                int[] agency = agencies.get(offer.agency);
                if (agency == null || agency[0] != offer.purpose) return new MockResponse().setResponseCode(412);
            }
            requests.put(offer.creditOfferId, offer);
        } else {
            offer = requests.get(in.get("id").getAsString());
            String action = in.get("actionType").getAsString();
            if (offer == null) return new MockResponse().setResponseCode(404);
            if (action.equals("CALC")) {
                JsonObject calc = in.getAsJsonObject("calcRequest");
                double amount = Double.parseDouble(calc.get("amount").getAsString());
                // no more than the car agency finances: a business block (203), as the API gives a refusal
                if (offer.agency != null && amount > agencies.get(offer.agency)[1])
                    return new MockResponse().setResponseCode(203).setHeader("Content-Type", "application/json").setBody("{}");
                offer.amount = amount;
                offer.period = Integer.parseInt(calc.get("periodInMonth").getAsString());
                offer.firstPaymentDate = calc.get("firstPaymentDate").getAsString();
                offer.rate = 3.5 + offer.period / 12.0;
                offer.monthlyPayment = Math.round(offer.amount * (1 + offer.rate / 100 * offer.period / 12) / offer.period * 100) / 100.0;
                offer.status = 2;
            } else if (offer.status < 2) {
                return new MockResponse().setResponseCode(412);
            } else if (action.equals("SUBMIT") && in.getAsJsonObject("submitRequest").has("contact")) {
                // to a branch, which decides: nothing is paid out yet
                offer.status = 5;
            } else if (action.equals("SUBMIT")) {
                offer.status = 4;
                offer.loanSN = nextLoanNumber();
                balances.put(offer.loanSN, offer.amount);
                accountBalance += offer.amount;
            } else {
                offer.status = 3;
            }
        }
        String document = null;
        if (!method.equals("POST") && in.get("actionType").getAsString().equals("APPROVE"))
            // the agreement of the offer as approved, for the customer to read before submitting
            document = keepDocument("Loan agreement", "Offer: " + offer.creditOfferId, "Amount: " + (long) offer.amount,
                    "Months: " + offer.period, "First payment: " + offer.firstPaymentDate, "Monthly payment: " + offer.monthlyPayment);
        String[] states = {"", "STARTED", "CALCULATED", "APPROVED", "SUBMITTED", "SENT_TO_BRANCH"};
        JsonObject data = new JsonObject();
        data.addProperty("id", offer.creditOfferId);
        data.addProperty("creditOfferState", states[offer.status]);
        JsonObject definition = new JsonObject();
        definition.addProperty("amount", (long) offer.amount);
        definition.addProperty("periodInMonth", offer.period);
        definition.add("loanPurposeCode", gson.toJsonTree(Map.of("code", offer.purpose)));
        if (offer.firstPaymentDate != null) definition.addProperty("firstPaymentDate", offer.firstPaymentDate);
        data.add("loanDefinition", definition);
        if (document != null) data.addProperty("legalDocURL", "/documents/" + document + "/pdf");
        JsonObject options = new JsonObject();
        options.addProperty("defaultFirstPaymentDate", java.time.LocalDate.now().plusDays(30).toString());
        options.add("loanPurposeCode", gson.toJsonTree(new Object[]{Map.of("code", offer.purpose, "desc", "loan")}));
        options.add("amountRange", gson.toJsonTree(Map.of("min", 1000, "max", offer.agency != null ? agencies.get(offer.agency)[1] : (long) offer.amount)));
        options.add("periodRangeInMonth", gson.toJsonTree(Map.of("min", 12, "max", 60)));
        data.add("loanOptions", options);
        if (offer.status >= 2) {
            JsonObject details = new JsonObject();
            details.addProperty("periodicPayment", offer.monthlyPayment);
            details.addProperty("numberOfPayments", offer.period);
            details.add("loanInterest", gson.toJsonTree(Map.of("annualInterestRate", offer.rate)));
            if (offer.firstPaymentDate != null)
                details.addProperty("lastPaymentDate", java.time.LocalDate.parse(offer.firstPaymentDate).plusMonths(offer.period - 1).toString());
            if (offer.loanSN != null) details.addProperty("loanSN", Integer.parseInt(offer.loanSN));
            data.add("calculatedLoanDetails", details);
        }
        JsonObject out = new JsonObject();
        out.add("data", data);
        // the newer API's envelope: a status beside the data, as its repayment replies carry
        out.add("status", new JsonObject());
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
        bank.accept(loan.appRequestId);
        if (loan.loanSN == null) loan.loanSN = nextLoanNumber();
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
        // A car agency chosen: its offers go no higher than what it finances.
        JsonObject partner = in.getAsJsonObject("selectedPartnershipCode");
        int[] agency = partner == null || !partner.has("code") ? null : agencies.get(partner.get("code").getAsInt());
        if (agency != null && agency[0] == purpose) amount = Math.min(amount, agency[1]);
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
            details.addProperty("firstPeriod", months);
            details.addProperty("lastPeriod", months);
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
        if (method.equals("GET") && url.encodedPath().endsWith("/legal_doc")) {
            // The order's document: the loan and the amount approved for repayment.
            java.util.List<String> segments = url.pathSegments();
            String id = segments.get(segments.size() - 2);
            Double amount = orderAmounts.get(id);
            if (amount == null) return new MockResponse().setResponseCode(404);
            JsonObject out = new JsonObject();
            out.addProperty("data", pdf(java.util.List.of("Early repayment order " + id, "Loan number: " + orderLoans.get(id),
                    "Amount repaid: " + amount, "Commission: " + amount / 100)));
            return new MockResponse().setHeader("Content-Type", "application/json").setBody(gson.toJson(out));
        }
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

    /** Keeps a document written now from the state it records; returns its number. */
    private String keepDocument(String... lines) {
        String id = String.valueOf(documents.size() + 1);
        documents.put(id, java.util.List.of(lines));
        return id;
    }

    /** The metadata of a REST answer that links its document (the app drops the first 16 characters). */
    private JsonObject documentLink(String document) {
        return gson.toJsonTree(Map.of("attributes", Map.of("pdfRestUrlMetadata", Map.of("url", "/ServerServices/credit-documents/" + document))))
                .getAsJsonObject();
    }

    /** A one-page PDF holding the lines, in Base64 as the document calls carry it. */
    static String pdf(java.util.List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 50 780 Td 18 TL\n");
        for (String line : lines)
            text.append('(').append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
        text.append("ET");
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) pdf.append(String.format("%010d 00000 n \n", offset));
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return java.util.Base64.getEncoder().encodeToString(pdf.toString().getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
    }

    /** The account's owners' names, as both the questionnaire and its assessment give them. */
    private com.google.gson.JsonArray ownerNames() {
        com.google.gson.JsonArray names = new com.google.gson.JsonArray();
        boolean second = false;
        for (Map.Entry<Long, String[]> owner : owners.entrySet()) {
            String[] name = owner.getValue();
            names.add(gson.toJsonTree(Map.of("firstName", Map.of("hebrew", name[0], "english", name[0]),
                    "partyName", Map.of("hebrew", name[1], "english", name[1]), "partySN", owner.getKey(), "owner2Ind", second)));
            second = true;
        }
        return names;
    }

    private com.google.gson.JsonArray questionTexts() {
        com.google.gson.JsonArray texts = new com.google.gson.JsonArray();
        for (String[] question : QUESTIONS) texts.add(gson.toJsonTree(Map.of("code", question[2], "desc", question[3])));
        return texts;
    }

    /**
     * The questionnaire for the account's owners: every question with its options, in the newer
     * API's form (questions once, owners by name) or in the REST form (the options per owner).
     */
    private MockResponse questionnaire(boolean newerApi) {
        JsonObject body = new JsonObject();
        if (newerApi) {
            com.google.gson.JsonArray questions = new com.google.gson.JsonArray();
            for (String[] question : QUESTIONS) {
                com.google.gson.JsonArray options = new com.google.gson.JsonArray();
                for (int i = 4; i < question.length; i++)
                    options.add(gson.toJsonTree(Map.of("questionRiskValue", i - 3, "questionValueCode", i - 3,
                            "questionValueDescription", question[i], "comboOrder", i - 3)));
                JsonObject entry = new JsonObject();
                entry.addProperty("displayedQuestion", question[0]);
                entry.add("comboData", options);
                questions.add(entry);
            }
            JsonObject data = new JsonObject();
            data.addProperty("ownersQuantity", owners.size());
            data.add("ownersNames", ownerNames());
            data.add("questionsData", questions);
            data.add("questionTexts", questionTexts());
            body.add("data", data);
        } else {
            com.google.gson.JsonArray list = new com.google.gson.JsonArray();
            boolean second = false;
            for (Map.Entry<Long, String[]> owner : owners.entrySet()) {
                JsonObject item = new JsonObject();
                item.addProperty("partyId", String.valueOf(owner.getKey()));
                item.addProperty("partyFirstName", owner.getValue()[0]);
                item.addProperty("partyFullName", owner.getValue()[1]);
                item.addProperty("isPartner", second);
                second = true;
                for (String[] question : QUESTIONS) {
                    com.google.gson.JsonArray values = new com.google.gson.JsonArray();
                    for (int i = 4; i < question.length; i++)
                        values.add(gson.toJsonTree(Map.of("valueCode", i - 3, "valueLongDescription", question[i])));
                    item.add(question[1], gson.toJsonTree(Map.of("values", values)));
                }
                list.add(item);
            }
            JsonObject titles = new JsonObject();
            for (String[] question : QUESTIONS) titles.addProperty(question[2], question[3]);
            body.add("owners", list);
            body.add("titlesMap", titles);
        }
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(gson.toJson(body));
    }

    /**
     * The newer API's assessment of the answers: decided at once (type 1) when the housing costs
     * are up to 8000 a month and the answers average at most 2 on the risk scale; otherwise (type
     * 2) the other banks' income and expenses are asked next.
     */
    private MockResponse assessment(JsonObject in) {
        int housing = in.get("reportedRentPaymet").getAsInt() + in.get("reportedMortgageAmount").getAsInt();
        int risk = 0, answers = 0;
        for (com.google.gson.JsonElement reply : in.getAsJsonArray("customerQuestionsReplies"))
            for (com.google.gson.JsonElement answer : reply.getAsJsonObject().getAsJsonArray("customerQuestionsModel")) {
                JsonObject value = answer.getAsJsonObject();
                if (!value.has("questionRiskValue")) return new MockResponse().setResponseCode(400);
                risk += value.get("questionRiskValue").getAsInt();
                answers++;
            }
        if (answers == 0) return new MockResponse().setResponseCode(400);
        long id = ++questionnaires;
        int type = housing <= 8000 && risk <= 2 * answers ? 1 : 2;
        questionnaireTypes.put(id, type);
        JsonObject data = new JsonObject();
        data.add("decisionToolResponse", gson.toJsonTree(Map.of("questionnaireId", id, "eventSerailId", 700000 + id, "questionnaireType", type,
                "loanPurposeCode", Map.of("code", in.getAsJsonObject("loanPurposeCode").get("code").getAsInt()))));
        JsonObject construction = new JsonObject();
        construction.addProperty("ownersQuantity", owners.size());
        construction.add("ownersNames", ownerNames());
        construction.add("questionTexts", questionTexts());
        data.add("questionnaireConstructionRes", construction);
        JsonObject out = new JsonObject();
        out.add("data", data);
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(gson.toJson(out));
    }

    /** The purposes a loan may be asked for, and the most credit a customer may hold in loans. */
    private static final Object[][] PURPOSES = {{4, "car", "רכב"}, {1, "renovation", "שיפוץ"}, {9, "green energy", "אנרגיה ירוקה"}, {7, "studies", "לימודים"}};
    private static final double MAX_LOANS = 100000;
    private int bundles;

    /**
     * The loans lobby: how much may still be borrowed (the most less the loans held), for which
     * purposes, and whether a request is already open (priced and not yet paid out).
     */
    private long leftToBorrow() {
        double held = 0;
        for (double balance : balances.values()) held += balance;
        return Math.max(0, Math.round(MAX_LOANS - held));
    }

    private MockResponse lobby(boolean newerApi) {
        long left = leftToBorrow();
        boolean open = false;
        for (LoanRequest r : requests.values()) open |= r.status == 2 || r.status == 3;
        JsonObject out = new JsonObject();
        if (newerApi) {
            com.google.gson.JsonArray purposes = new com.google.gson.JsonArray();
            for (Object[] purpose : PURPOSES) purposes.add(gson.toJsonTree(Map.of("code", String.valueOf(purpose[0]), "desc", purpose[1])));
            JsonObject data = new JsonObject();
            data.addProperty("populationType", 1);
            data.addProperty("isOpenRequests", open);
            data.add("amountRange", gson.toJsonTree(Map.of("min", 1000, "max", left)));
            data.add("purposesList", purposes);
            data.addProperty("creditProposalBundleId", "bundle-" + ++bundles);
            out.add("data", data);
        } else {
            out.addProperty("populationTypeCode", 1);
            out.addProperty("immediateLoanRequest", left >= 1000 ? 1 : 0);
            out.addProperty("immediateLoanAmount", left);
            out.addProperty("supportingToolQuetionnaireSwitch", 1);
            out.addProperty("creditRequestExistenceSwitch", open ? 1 : 0);
        }
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(gson.toJson(out));
    }

    /** Cancels a pending request (priced, not yet paid out) by its serial number. */
    private MockResponse cancel(JsonObject in) {
        int sn = in.get("loanSN").getAsInt();
        LoanRequest loan = null;
        for (LoanRequest r : requests.values()) if (requestSN(r) == sn) loan = r;
        if (loan == null) return new MockResponse().setResponseCode(404);
        if (loan.status != 2 && loan.status != 3) return new MockResponse().setResponseCode(412);
        loan.status = 6;
        JsonObject out = new JsonObject();
        out.add("data", gson.toJsonTree(Map.of("id", loan.creditOfferId, "creditOfferState", "CANCELLED")));
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(gson.toJson(out));
    }

    /** Payment postponement orders of the newer API: each keeps its loan and the months of grace asked. */
    private final Map<String, String> deferralLoans = new HashMap<>();
    private final Map<String, Integer> deferralMonths = new HashMap<>();

    /**
     * A payment postponement in the newer API: opened on a loan with the months of grace asked
     * (POST; the payments deferred are those months of a 36-month schedule), its document (GET
     * legal-doc), and its submission with the customer's acceptance (PATCH), which grants it.
     */
    private MockResponse deferredPayment(HttpUrl url, String method, JsonObject in) {
        JsonObject out = new JsonObject();
        java.util.List<String> segments = url.pathSegments();
        if (method.equals("POST")) {
            String loan = in.getAsJsonObject("loanProduct").get("loanSN").getAsString();
            Double balance = balances.get(loan);
            if (balance == null) return new MockResponse().setResponseCode(404);
            int months = Integer.parseInt(in.get("graceMonths").getAsString());
            String id = "deferral-" + (deferralLoans.size() + 1);
            deferralLoans.put(id, loan);
            deferralMonths.put(id, months);
            Integer before = postponed.get(loan);
            out.add("data", gson.toJsonTree(Map.of("deferredPaymentInit", Map.of("loanAmount", String.valueOf(balance),
                    "graceMonths", String.valueOf(months), "deferredLoanPaymentAmount", String.valueOf(Math.round(balance / 36 * months)),
                    "historyGraceQuantity", String.valueOf(before == null ? 0 : before), "deferredPaymentRequestIndicatorId", id))));
        } else if (method.equals("GET")) {
            String id = segments.get(segments.size() - 2);
            if (!deferralLoans.containsKey(id)) return new MockResponse().setResponseCode(404);
            out.addProperty("data", pdf(java.util.List.of("Payment postponement " + id, "Loan number: " + deferralLoans.get(id),
                    "Months of grace: " + deferralMonths.get(id))));
        } else {
            String id = segments.get(segments.size() - 1);
            if (!deferralLoans.containsKey(id)) return new MockResponse().setResponseCode(404);
            if (!in.get("partyAcceptationExistanceSwitch").getAsBoolean()) return new MockResponse().setResponseCode(412);
            postponed.put(deferralLoans.get(id), Integer.parseInt(in.get("graceMonths").getAsString()));
            out.add("data", new JsonObject());
        }
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(gson.toJson(out));
    }

    /**
     * A shop's financing for a deal (point of sale): one bundle with the deal's amount over 12, 24
     * and 36 months, at most what the customer may still borrow.
     */
    private MockResponse supplierProposals(JsonObject in) {
        long amount = Math.min(Math.round(in.get("proposalAmount").getAsDouble()), leftToBorrow());
        if (amount < 1000) return new MockResponse().setResponseCode(203).setHeader("Content-Type", "application/json").setBody("{}");
        String bundle = "bundle-" + ++bundles;
        com.google.gson.JsonArray list = new com.google.gson.JsonArray();
        for (int months = 12; months <= 36; months += 12)
            list.add(gson.toJsonTree(Map.of("creditProposalId", bundle + "-" + months, "calculatedProposalDetails", Map.of("proposalAmount", amount),
                    "creditOfferBundleSource", in.get("creditOfferBundleSource").getAsString())));
        JsonObject offer = new JsonObject();
        offer.addProperty("creditProposalBundleId", bundle);
        offer.addProperty("creditOfferBundleState", "CREATED");
        offer.addProperty("creditOfferBundleSource", in.get("creditOfferBundleSource").getAsString());
        offer.add("providerInfo", in.get("providerInfo"));
        offer.add("proposalList", list);
        com.google.gson.JsonArray data = new com.google.gson.JsonArray();
        data.add(offer);
        JsonObject out = new JsonObject();
        out.add("data", data);
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(gson.toJson(out));
    }

    /**
     * A moment loan (REST): priced on the amount and period asked, then, at the customer's
     * acceptance (step 3), paid out at once: it has no consent step.
     */
    private MockResponse momentStep(String step, JsonObject in, JsonObject out) {
        LoanRequest loan = latest(in.get("creditProductId").getAsString());
        if (loan == null) return new MockResponse().setResponseCode(404);
        if ("3".equals(step)) {
            if (loan.status != 2) return new MockResponse().setResponseCode(412);
            loan.status = 4;
            bank.accept(loan.appRequestId);
            if (loan.loanSN == null) loan.loanSN = nextLoanNumber();
            balances.put(loan.loanSN, loan.amount);
            accountBalance += loan.amount;
            out.addProperty("creditSerialNumber", Integer.parseInt(loan.loanSN));
            out.addProperty("monthlyLoanPaymentNumber", loan.period);
        } else {
            loan.amount = Double.parseDouble(in.get("requestedLoanAmount").getAsString());
            loan.period = Integer.parseInt(in.get("requestedLoanPeriod").getAsString());
            if (loan.period <= 0 || loan.amount <= 0) return new MockResponse().setResponseCode(412);
            loan.rate = 3.5 + loan.period / 12.0;
            loan.monthlyPayment = Math.round(loan.amount * (1 + loan.rate / 100 * loan.period / 12) / loan.period * 100) / 100.0;
            loan.status = 2;
            out.addProperty("currentPaymentAmount", loan.monthlyPayment);
            out.addProperty("requestedLoanPeriod", loan.period);
        }
        out.addProperty("requestedLoanAmount", (int) loan.amount);
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(gson.toJson(out));
    }
}
