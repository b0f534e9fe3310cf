/*
 * Turns an incoming deep-link URI into an Intent that opens one of the app's flows, or into null
 * when the link is rejected. handle, handleString and handleAsync start a DecodeTask. Its
 * background step checks the URI's scheme, host and leading path segment with isValidUri.
 * decodeIntent then maps the remaining path to a DeeplinkType, checks query parameters, reads
 * feature switches and agreement details from StaticFileStore, and for some types makes blocking
 * server calls before choosing a flow step. Failures inside decodeIntent's main block become a
 * logged null result, and DecodeTask delivers its result through the callback on the main thread.
 */
package com.valvinia.payments.paymentsapp.managers.deeplinks;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.valvinia.payments.contactsloader.models.ContactPhone;
import com.valvinia.payments.paymentsapp.analytics.WalletEvents;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.ActivityFlow;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment.FrameMode;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.StepFactory;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.BitCardFlow;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.BitcomRequestFlow;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.ConsentApprovalFlow;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.CouponFlow;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.EventDeeplinkFlow;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.EventManageFlow;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.QrScanFlow;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.RequestStatusFlow;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.SuccessFlow;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.TransferFlow;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.WaitingTransactionFlow;
import com.valvinia.payments.paymentsapp.card.model.MarketingSource;
import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity;
import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError;
import com.valvinia.payments.paymentsapp.entities.server.response.DisplayButton;
import com.valvinia.payments.paymentsapp.entities.server.response.GetDeepLinkTypeResponse;
import com.valvinia.payments.paymentsapp.entities.server.response.coupons.Coupon;
import com.valvinia.payments.paymentsapp.entities.server.response.groups.RetrieveEventDetailsAsAdminResponse;
import com.valvinia.payments.paymentsapp.entities.server.response.groups.RetrieveEventDetailsNonAdminResponse;
import com.valvinia.payments.paymentsapp.entities.server.response.historyfeed.HistoryItem;
import com.valvinia.payments.paymentsapp.entities.server.response.paymentshistory.TransactionHistoryItem;
import com.valvinia.payments.paymentsapp.entities.server.response.paymentshistory.WaitingTransactionListItem;
import com.valvinia.payments.paymentsapp.errors2.SuccessScreenFactory;
import com.valvinia.payments.paymentsapp.modules.ddmondate.DirectDebitMandateFlow;
import com.valvinia.payments.paymentsapp.network.ApiClientFactory;
import com.valvinia.payments.paymentsapp.network.NetworkCallback;
import com.valvinia.payments.paymentsapp.session.StaticFileStore;
import com.valvinia.payments.paymentsapp.utils.AppLogger;

import java.util.List;

import retrofit2.Response;

/**
 * One shared instance is reached through getInstance; decoding keeps its working state in locals
 * and in a fresh DecodeTask per call, not in fields.
 */
public class DeepLinkDecoder {

	private static final String logTag = "d";

	/**
	 * Holds an Intent stored by setIntent until clearIntent; decodeIntent returns its result
	 * instead of writing here.
	 */
	private Intent intent;

	private static DeepLinkDecoder instance;

	private DeepLinkDecoder() {
	}

	/**
	 * Creates the instance lazily on the first call and returns the same one afterwards;
	 * DecodeTask also reaches the decoder through here.
	 */
	public static DeepLinkDecoder getInstance() {

		if (instance == null) {
			instance = new DeepLinkDecoder();
		}

		return instance;
	}

	/**
	 * Builds a share link whose first path segment is app, the segment buildPath drops. For a type
	 * path of x/y the link's segments are app, x, y, and parsing gives x/y back.
	 */
	public static String buildShareUrl(DeeplinkType type) {
		return "https://links.walletapp.example/app/" + type.path;
	}

	/**
	 * Joins every path segment after the first with slashes. For the path /app/a/b the segments
	 * are app, a, b and the result is a/b. A path with only one segment yields an empty string.
	 */
	private static String buildPath(Uri uri) {

		List<String> segments = uri.getPathSegments();
		StringBuilder sb = new StringBuilder();

		// Starting at index 1 skips the leading segment that isValidUri requires to be app.
		for (int i = 1; i < segments.size(); i++) {

			sb.append(segments.get(i));

			// Adds a separator only between segments, so the result has no trailing slash.
			if (i < (segments.size() - 1)) {

				sb.append("/");
			}
		}

		return sb.toString();
	}

	/**
	 * Exposes the same path-to-type mapping decodeIntent uses, without validating scheme or host.
	 */
	public static DeeplinkType parseType(Uri uri) {
		return DeeplinkType.fromPath(buildPath(uri));
	}

	/**
	 * Scheme whitelist, compared without regard to case by isAllowedScheme.
	 */
	private static final String[] schemes = new String[] {
			"bit-internal",
			"bit",
			"http",
			"https"
	};

	/**
	 * Matches the scheme against the list ignoring case. A null scheme throws from toLowerCase,
	 * which isValidUri catches and treats as invalid.
	 */
	private boolean isAllowedScheme(String scheme) {

		for (String s : schemes) {

			if (s.toLowerCase().equals(scheme.toLowerCase())) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Treats null and empty lists alike, so callers need no separate null check.
	 */
	private boolean hasItems(List list) {
		return !(list == null || list.isEmpty());
	}

	/**
	 * Runs on DecodeTask's background thread, which lets the server calls below use blocking
	 * execute. A null type returns before the try block. After that, each case either sets intent
	 * or leaves it null. A missing or malformed parameter, a failed response or a null intent ends
	 * in the catch and yields null.
	 */
	private Intent decodeIntent(Context context, Uri uri) {

		String path = buildPath(uri);
		DeeplinkType type = DeeplinkType.fromPath(path);

		if (type == null) {
			return null;
		}

		// The DeeplinkData is attached to the resulting intent as an extra, so the opened flow can
		// read the original link.
		DeeplinkData deeplinkData = new DeeplinkData(type, uri);

		try {

			Intent intent = null;

			switch (type) {

				case BITCARD: {

					if (StaticFileStore.getFeaturesMap().bitCardRequest) {

						// The request number is optional: if i is absent, repeated or not an
						// integer, the exception is swallowed and null is passed on.
						Integer reqNumber = null;

						try {
							checkParam(deeplinkData, "i", Integer.class, false, true);
							reqNumber = Integer.valueOf(deeplinkData.getQueryParameter("i"));
						} catch (Exception ignored) {
							/*Don't need to do anything here*/
						}

						// The BitCard flow opens only if the customer card existence switch is set
						// or card issuing is enabled; otherwise the null intent makes the decode
						// fail.
						if (!StaticFileStore.getAgreementDetails().getCustomerBitcardExistenceSwitch() && !StaticFileStore.getFeaturesMap().bitCardIssue()) {
							intent = null;
						} else {
							intent = ActivityFlow.createIntent(context, StepFactory.FlowStep.BITCARD, BitCardFlow.Companion.buildArguments(reqNumber), FrameMode.NO_FRAME);
						}
					}

					break;
				}

				case TAP_TO_PAY: {

					// Tracking the marketing source is best effort. A missing or non-integer
					// source only skips the event; it does not stop the wallet suggestion below.
					try {
						checkParam(deeplinkData, "source", Integer.class, false, true);
						int campaignId = Integer.parseInt(deeplinkData.getQueryParameter("source"));
						WalletEvents.trackWalletStatus(MarketingSource.Companion.fromCode(campaignId).getValue());
					} catch (Exception ignored) {
						/*Don't need to do anything here*/
					}

					// The wallet suggestion opens only when all of these hold: the wallet feature
					// is on, no wallet id is stored yet (null or empty), the device reports NFC
					// available, and host card emulation is allowed.
					if (StaticFileStore.getFeaturesMap().wallet()
							&& (StaticFileStore.getAgreementDetails().getWalletId() == null || StaticFileStore.getAgreementDetails().getWalletId().isEmpty())
							&& fr.welvivik.sdk.nfc.NfcHceManager.isNfcAvailable(context)
							&& fr.welvivik.sdk.nfc.NfcHceManager.isHceAllowed(context)) {
						intent = ActivityFlow.createIntent(context, StepFactory.FlowStep.SUGGEST_WALLET, new Bundle(), FrameMode.NO_FRAME);
					}

                    break;
                }

				case BIT_COM: {

					// With the direct debit mandate feature on, every BIT_COM link goes to that
					// flow. It requires single i and j values and allows an optional single
					// return_scheme. The break skips the token and consent handling below.
					if (StaticFileStore.getFeaturesMap().isDdMandate()) {

						checkParam(deeplinkData, "i", String.class, false, true);
						checkParam(deeplinkData, "j", String.class, false, true);
						checkParam(deeplinkData, "return_scheme", String.class, false, false);

						intent = ActivityFlow.createIntent(context, StepFactory.FlowStep.DIRECT_DEBIT_OR_BITCOM_FLOW, DirectDebitMandateFlow.createArguments(deeplinkData.getQueryParameter("i"), deeplinkData.getQueryParameter("j"), deeplinkData.getQueryParameter("return_scheme")), FrameMode.NO_FRAME);

						break;
					}

					// A single valid i marks a request-token link; without it, the link is handled
					// as a payment consent identified by k.
					boolean isBitComRequestToken = true;

					try {
						checkParam(deeplinkData, "i", String.class, false, true);
					} catch (Exception ignored) {
						isBitComRequestToken = false;
					}


					// The i check is repeated here before j and return_scheme are checked, and
					// buildExtras then reads all three.
					if (StaticFileStore.getFeaturesMap().bitCom && isBitComRequestToken) {

						checkParam(deeplinkData, "i", String.class, false, true);
						checkParam(deeplinkData, "j", String.class, false, true);
						checkParam(deeplinkData, "return_scheme", String.class, false, false);

						Bundle args = buildExtras(deeplinkData);

						intent = ActivityFlow.createIntent(context, StepFactory.FlowStep.BIT_COM, args, FrameMode.NO_FRAME);

					} else if (StaticFileStore.getFeaturesMap().consent && !isBitComRequestToken) {

						// Consent links need exactly one k; return_scheme may be absent but not
						// repeated.
						checkParam(deeplinkData, "k", String.class, false, true);
						checkParam(deeplinkData, "return_scheme", String.class, false, false);

						String consentId = deeplinkData.getQueryParameter("k");
						String returnScheme = deeplinkData.getQueryParameter("return_scheme");

						intent = ActivityFlow.createIntent(context, StepFactory.FlowStep.APPROVE_PAYMENT_CONSENT, ConsentApprovalFlow.createArgs(consentId, returnScheme), FrameMode.NO_FRAME);

					} else {
						intent = null;
					}

					break;
				}

				case REQUEST: {

					// Opens the individual request flow with no arguments; any query parameters
					// are ignored.
					intent = ActivityFlow.createIntent(context, StepFactory.FlowStep.REQUEST_INDIVIDUAL, Bundle.EMPTY, FrameMode.NO_FRAME);

					break;
				}

				case CREATE_GROUP: {

					intent = ActivityFlow.createIntent(context, StepFactory.FlowStep.REQUEST_GROUP, Bundle.EMPTY, FrameMode.NO_FRAME);

					break;
				}

				case DONATE: {

					DisplayButton defaultButton = null;

					// Scans every display button and keeps the last one whose direction code is
					// DONATE, so with two donate buttons the second wins.
					for (int i = 0; i < StaticFileStore.getDisplayButtons().size(); i++) {

						if (StaticFileStore.getDisplayButtons().get(i).getProcessDirectionCode() == DisplayButton.ProcessDirectionCode.DONATE.getValue()) {
							defaultButton = StaticFileStore.getDisplayButtons().get(i);
						}

					}

					// With no donate button the intent stays null and the decode fails.
					if (defaultButton != null) {

						// The contact name is first and last name joined by a space, and the
						// number is prefix and number concatenated with no separator.
						ContactPhone phone = new ContactPhone(defaultButton.getPartyFirstName() + " " + defaultButton.getPartyLastName(), defaultButton.getPhoneNumberPrefix() + defaultButton.getPhoneNumber());

						Bundle args = TransferFlow.createArguments(phone, null, defaultButton.getEventStatusDescription(), true, defaultButton.getTopImageUrlAddress());

						intent = ActivityFlow.createIntent(context, StepFactory.FlowStep.TRANSFER_INDIVIDUAL, args, FrameMode.NO_FRAME);
					}

					break;
				}

                case SHOW_TRANSACTION_INFO: {

                    // Requires a single i, which is passed as the fourth argument of the lookup
                    // below; SHOW_EVENT_INFO passes it as the third instead.
                    checkParam(deeplinkData, "i", String.class, false, true);

					// Blocking call that resolves what the i identifier refers to; an unsuccessful
					// response throws from validateResponse.
					Response responseTransType = validateResponse(ApiClientFactory.getExtendedClient().getDeepLinkType(StaticFileStore.getAgreementDetails().getAgreementSerialId(), StaticFileStore.getAgreementDetails().getDeviceId(), null, deeplinkData.getQueryParameter("i")).execute());

					// Decision codes not listed here leave the intent null, so the decode fails.
					switch (((GetDeepLinkTypeResponse) responseTransType.body()).getParsedDescisionCode()) {

						case INDIVIDUAL_TRANSFER_RECIPIENT: {

							// Instead of fetching now, the intent carries code that the success
							// flow runs later with its own context and callback. responseTransType
							// is captured and read again at that time.
							intent = ActivityFlow.createIntent(context, StepFactory.FlowStep.GENERAL_REFERENCE, SuccessFlow.bundleOutSource(new SuccessFlow.OutSourceParcel(new SuccessFlow.OutSourceCode() {

								@Override
								public void handle(final Context context, final SuccessFlow.SuccessCallback callback) {

                                    // Asynchronous fetch of the transfer. The screen data is built
                                    // once to test for null and again to deliver it; a null result
                                    // or a REST error cancels the screen.
                                    ApiClientFactory.getExtendedClient().getTransferTransaction(StaticFileStore.getAgreementDetails().getAgreementSerialId(), StaticFileStore.getAgreementDetails().getDeviceId(), ((GetDeepLinkTypeResponse) responseTransType.body()).getEntityId()).enqueue(new NetworkCallback<TransactionHistoryItem>() {

                                            @Override
                                            public void onData(TransactionHistoryItem data) {

                                                if (SuccessScreenFactory.createHistorySuccessData(context, HistoryItem.createFrom(data)) != null) {
                                                    callback.onSuccess(SuccessScreenFactory.createHistorySuccessData(context, HistoryItem.createFrom(data)));
                                                } else {
                                                    callback.onCancel();
                                                }
                                            }

                                            @Override
                                            public void onRestError(DefaultRestError error) {
                                                callback.onCancel();
                                            }

                                        });
								}
							})), FrameMode.NO_FRAME);

							break;
						}

						case INDIVIDUAL_TRANSFER_RECIPIENT_PENDING: {

							// Pending cases fetch their item synchronously now, so a failed
							// response fails the whole decode rather than a later screen.
							Response responseIdByGroup = validateResponse(ApiClientFactory.getExtendedClient().getWaitingTransactionListItem(StaticFileStore.getAgreementDetails().getAgreementSerialId(), StaticFileStore.getAgreementDetails().getDeviceId(), ((GetDeepLinkTypeResponse) responseTransType.body()).getEntityId()).execute());

							WaitingTransactionListItem item = (WaitingTransactionListItem) responseIdByGroup.body();

                            // The item gets the short id from the link's i and is marked with the
                            // initiator switch off, unlike REQUEST_PAYER_PENDING, which sets it
                            // on.
                            item.setRequestShortSerialId(deeplinkData.getQueryParameter("i"));

							item.setPaymentInitiatorSendeeSwitch(false);

                            Bundle args = WaitingTransactionFlow.createArgs(item);

                            // Pending details open with FrameMode.FRAME, while the other
                            // transaction screens here use NO_FRAME.
                            intent = ActivityFlow.createIntent(context, StepFactory.FlowStep.PENDING_SENT_OR_REQUESTED_MONEY_DETAILS, args, FrameMode.FRAME);

							break;
						}

						case REQUEST_PAYER: {

							// Same deferred pattern as INDIVIDUAL_TRANSFER_RECIPIENT, but the
							// deferred code fetches through getRecipientTransaction.
							intent = ActivityFlow.createIntent(context, StepFactory.FlowStep.GENERAL_REFERENCE, SuccessFlow.bundleOutSource(new SuccessFlow.OutSourceParcel(new SuccessFlow.OutSourceCode() {

								@Override
								public void handle(final Context context, final SuccessFlow.SuccessCallback callback) {

                                    ApiClientFactory.getExtendedClient().getRecipientTransaction(StaticFileStore.getAgreementDetails().getAgreementSerialId(), StaticFileStore.getAgreementDetails().getDeviceId(), ((GetDeepLinkTypeResponse) responseTransType.body()).getEntityId()).enqueue(new NetworkCallback<TransactionHistoryItem>() {

                                            @Override
                                            public void onData(TransactionHistoryItem data) {

                                                if (SuccessScreenFactory.createHistorySuccessData(context, HistoryItem.createFrom(data)) != null) {
                                                    callback.onSuccess(SuccessScreenFactory.createHistorySuccessData(context, HistoryItem.createFrom(data)));
                                                } else {
                                                    callback.onCancel();
                                                }

                                            }

                                            @Override
                                            public void onRestError(DefaultRestError error) {
                                                callback.onCancel();
                                            }
                                        });
								}
							})), FrameMode.NO_FRAME);

							break;
						}

						case REQUEST_PAYER_PENDING: {

							// The waiting item is fetched by the entity id from the lookup and
							// then given the event serial id from that same lookup response.
							Response responseTransId = validateResponse(ApiClientFactory.getExtendedClient().getWaitingTransferItem(StaticFileStore.getAgreementDetails().getAgreementSerialId(), StaticFileStore.getAgreementDetails().getDeviceId(), ((GetDeepLinkTypeResponse) responseTransType.body()).getEntityId()).execute());

							WaitingTransactionListItem item = (WaitingTransactionListItem) responseTransId.body();

							item.setEventSerialId(((GetDeepLinkTypeResponse) responseTransType.body()).getEventSerialId());

							item.setPaymentInitiatorSendeeSwitch(true);

                            Bundle args = WaitingTransactionFlow.createArgs(item);

                            intent = ActivityFlow.createIntent(context, StepFactory.FlowStep.PENDING_SENT_OR_REQUESTED_MONEY_DETAILS, args, FrameMode.FRAME);

							break;
						}

                        case REQUEST_RECIPIENT: {

                            // Deferred again, this time loading the entity through
                            // getTransactionHistoryItem.
                            intent = ActivityFlow.createIntent(context, StepFactory.FlowStep.GENERAL_REFERENCE, SuccessFlow.bundleOutSource(new SuccessFlow.OutSourceParcel(new SuccessFlow.OutSourceCode() {

                                @Override
                                public void handle(final Context context, final SuccessFlow.SuccessCallback callback) {

                                    ApiClientFactory.getExtendedClient().getTransactionHistoryItem(StaticFileStore.getAgreementDetails().getAgreementSerialId(), StaticFileStore.getAgreementDetails().getDeviceId(), ((GetDeepLinkTypeResponse) responseTransType.body()).getEntityId()).enqueue(new NetworkCallback<TransactionHistoryItem>() {

                                            @Override
                                            public void onData(TransactionHistoryItem data) {

                                                if (SuccessScreenFactory.createHistorySuccessData(context, HistoryItem.createFrom(data)) != null) {
                                                    callback.onSuccess(SuccessScreenFactory.createHistorySuccessData(context, HistoryItem.createFrom(data)));
                                                } else {
                                                    callback.onCancel();
                                                }

                                            }

                                            @Override
                                            public void onRestError(DefaultRestError error) {
                                                callback.onCancel();
                                            }
                                        });
                                }
                            })), FrameMode.NO_FRAME);

                            break;
						}
					}


					break;
				}


                case SHOW_EVENT_INFO: {

                    // i is passed as the third lookup argument with the fourth left null, the
                    // reverse of SHOW_TRANSACTION_INFO.
                    checkParam(deeplinkData, "i", String.class, false, true);

                    Response responseTransId = validateResponse(ApiClientFactory.getExtendedClient().getDeepLinkType(StaticFileStore.getAgreementDetails().getAgreementSerialId(), StaticFileStore.getAgreementDetails().getDeviceId(), deeplinkData.getQueryParameter("i"), null).execute());

                    switch (((GetDeepLinkTypeResponse) responseTransId.body()).getParsedDescisionCode()) {

                        case EVENT_RECIPIENT: {

                            // Recipients get the admin view. Event details are fetched by entity
                            // id, and the arguments combine them with the lookup's event serial id
                            // and the details' own decision code.
                            Response responseRequestStatusAdmin = validateResponse(ApiClientFactory.getExtendedClient().getEventDetailsAsAdmin(StaticFileStore.getAgreementDetails().getAgreementSerialId(), StaticFileStore.getAgreementDetails().getDeviceId(), ((GetDeepLinkTypeResponse) responseTransId.body()).getEntityId()).execute());

                            Bundle args = EventManageFlow.Companion.createArgs((RetrieveEventDetailsAsAdminResponse) responseRequestStatusAdmin.body(), ((GetDeepLinkTypeResponse) responseTransId.body()).getEventSerialId(), ((RetrieveEventDetailsAsAdminResponse) responseRequestStatusAdmin.body()).getDecisionCode());

                            intent = ActivityFlow.createIntent(context, StepFactory.FlowStep.REQUEST_STATUS_AS_ADMIN, args, FrameMode.NO_FRAME);

                            break;
                        }

                        // Both payer codes share the non-admin status screen.
                        case EVENT_PAYER_PENDING:
                        case EVENT_PAYER: {

                            Response responseRequestStatusNonAdmin = validateResponse(ApiClientFactory.getExtendedClient().getEventDetailsNonAdmin(StaticFileStore.getAgreementDetails().getAgreementSerialId(), StaticFileStore.getAgreementDetails().getDeviceId(), ((GetDeepLinkTypeResponse) responseTransId.body()).getEntityId()).execute());

                            RetrieveEventDetailsNonAdminResponse nonAdminDetails = (RetrieveEventDetailsNonAdminResponse) responseRequestStatusNonAdmin.body();

                            // A request status code of 9 builds no intent, so the decode fails for
                            // it.
                            if (nonAdminDetails.getRequestStatusCode() != 9) {

                                Bundle args = RequestStatusFlow.newArgs(nonAdminDetails, nonAdminDetails.getEventSerialId(), nonAdminDetails.getDecisionCode(), null, null);

                                intent = ActivityFlow.createIntent(context, StepFactory.FlowStep.REQUEST_STATUS_AS_NON_ADMIN, args, FrameMode.NO_FRAME);
                            }

                            break;
                        }

                        case EVENT_REQUEST_PAYER_INVITE: {

                            // Invites need no server call; the raw i value is handed to the join
                            // flow.
                            intent = ActivityFlow.createIntent(context, StepFactory.FlowStep.JOIN_GROUP, EventDeeplinkFlow.createArguments(deeplinkData.getQueryParameter("i")), FrameMode.NO_FRAME);

                            break;
                        }
                    }

                    break;
                }

                case SHOW_COUPON: {

                    // The coupon is fetched synchronously by i and passed on together with its own
                    // serial id.
                    checkParam(deeplinkData, "i", String.class, false, true);

                    Response response = validateResponse(ApiClientFactory.getExtendedClient().getCoupon(StaticFileStore.getAgreementDetails().getAgreementSerialId(), StaticFileStore.getAgreementDetails().getDeviceId(),deeplinkData.getQueryParameter("i")).execute());

                    intent = ActivityFlow.createIntent(context, StepFactory.FlowStep.COUPON, CouponFlow.Companion.createArgs(((Coupon) response.body()).getCouponSerialId(), (Coupon) response.body()), FrameMode.NO_FRAME);

					break;
				}

                case GO_QR_INFO: {

					// QR links are honoured only when both the QR and the external QR features are
					// on. The whole link string, not just i, goes to the scan flow.
					if (StaticFileStore.getFeaturesMap().isQr() && StaticFileStore.getFeaturesMap().isExternalQr()) {

                        checkParam(deeplinkData, "i", String.class, false, true);

						Bundle bundle = QrScanFlow.Companion.createArgs(null, deeplinkData.getUri().toString(), null, null);

                        intent = ActivityFlow.createIntent(context, StepFactory.FlowStep.SCAN_QR, bundle, FrameMode.NO_FRAME);
					}

					break;
				}
			}

			// a null intent throws here and is logged as a decode failure
			intent.putExtra("deeplink_extra", deeplinkData);

			return intent;

		} catch (Exception e) {

			// Only the exception message is logged; the caller sees just a null intent.
			AppLogger.warn(logTag, "Failed to decode deeplink: " + e.getLocalizedMessage());

			return null;
		}
	}

	/**
	 * Accepts only a non-null URI with a whitelisted scheme, one of the two accepted hosts, and a
	 * first path segment equal to app, all compared ignoring case. A null host throws inside the
	 * try and counts as invalid. A link with an allowed scheme and host but the path /other
	 * returns false.
	 */
	private boolean isValidUri(Uri uri) {

		if (uri == null) {
			return false;
		}

		try {

			if (!isAllowedScheme(uri.getScheme())) {
				return false;
			}

			if (!("links.walletapp.example".toLowerCase().equals(uri.getHost().toLowerCase())
					|| "cdn.lender.example".toLowerCase().equals(uri.getHost().toLowerCase()))) {
				return false;
			}

			if (hasItems(uri.getPathSegments()) && "app".toLowerCase().equals(uri.getPathSegments().get(0).toLowerCase())) {
				return true;
			}

		} catch (Exception ignored) {
		}

		return false;
	}

	/**
	 * Passes the response through when NetworkCallback.isSuccessful accepts it. Otherwise the
	 * IllegalStateException aborts decodeIntent, whose catch turns it into a null result.
	 */
	private Response validateResponse(Response<? extends DefaultRestEntity> response) {

		if (NetworkCallback.isSuccessful(response)) {

			return response;

		} else {
			throw new IllegalStateException("Response integrity failed validation");
		}
	}

	/**
	 * Validates the query values for name. With allowDupes false, more than one value throws; for
	 * example, i given twice reports found 2. Every present value must parse as dataType, and an
	 * absent parameter throws only when required is true.
	 */
	private void checkParam(DeeplinkData data, String name, Class<?> dataType, boolean allowDupes, boolean required) throws IllegalArgumentException {

		List<String> values = data.getQueryParameters(name);

		if (hasItems(values)) {

			if (!allowDupes && values.size() > 1) {
				throw new IllegalArgumentException("Too many values for param '" + name + "' expected 1, found " + values.size());
			}

			for (int i = 0; i < values.size(); i++) {
				String value = values.get(i);
				validateParamType(value, dataType);
			}

		} else if (required) {
			throw new IllegalArgumentException("missing required param '" + name + "'");
		}
	}

	/**
	 * Long, Double and Integer values must parse; any other type, String included, only rejects
	 * null or empty values. Inner exceptions are caught and rethrown with the same message, so
	 * callers always see IllegalArgumentException; for example, 12a checked as Integer fails this
	 * way.
	 */
	private void validateParamType(String value, Class<?> expectedType) throws IllegalArgumentException {

		try {

			if (expectedType == Long.class) {
				Long.parseLong(value);
			} else if (expectedType == Double.class) {
				Double.parseDouble(value);
			} else if (expectedType == Integer.class) {
				Integer.parseInt(value);
			} else if (TextUtils.isEmpty(value)) {

				throw new IllegalArgumentException("Param type of is wrong, cannot cast '" + value + "' into " + expectedType);
			}

		} catch (Exception e) {
			throw new IllegalArgumentException("Param type of is wrong, cannot cast '" + value + "' into " + expectedType);
		}
	}

	public void setIntent(Intent intent) {
		this.intent = intent;
	}

	public void clearIntent() {
		intent = null;
	}

	/**
	 * A null URI is reported straight away on the caller's thread without starting a task; the
	 * callback is null-checked on this path.
	 */
	public void handle(Context context, Uri deeplinkUri, DeepLinkCallback callback) {

		if (deeplinkUri == null) {

			if (callback != null) {
				callback.onResult(null);
			}

			return;
		}

		handleAsync(context, deeplinkUri, callback);
	}

	/**
	 * Starts a new DecodeTask per call, so each link decodes independently and its result arrives
	 * through the callback on the main thread.
	 */
	public void handleAsync(Context context, Uri deeplinkUri, DeepLinkCallback callback) {
		new DecodeTask(context, deeplinkUri, callback).execute();
	}

	/**
	 * If parsing throws, the callback gets null at once. Otherwise the string is parsed again and
	 * decoded asynchronously, and validity is judged later by isValidUri.
	 */
	public void handleString(Context context, String deeplink, DeepLinkCallback callback) {

		try {
			Uri.parse(deeplink);
		} catch (Exception ignored) {

			if (callback != null) {
				callback.onResult(null);
			}

			return;
		}

		handleAsync(context, Uri.parse(deeplink), callback);
	}

	/**
	 * Maps j to the callback URL, i to the receive id, and passes return_scheme as it is.
	 */
	public Bundle buildExtras(DeeplinkData deeplinkData) {
		String callbackUrl = deeplinkData.getQueryParameter("j");
		String receiveId = deeplinkData.getQueryParameter("i");
		String returnScheme = deeplinkData.getQueryParameter("return_scheme");
		return BitcomRequestFlow.createArguments(receiveId, callbackUrl, returnScheme);
	}

	/**
	 * Returns the stored intent, or null when none is set.
	 */
	public Intent getIntent() {

		if (intent != null) {
			return intent;
		}

		return null;
	}

	/**
	 * Keeps the application context rather than the one passed in, so the task does not hold an
	 * activity while it runs.
	 */
	private static class DecodeTask extends AsyncTask<Void, Void, Intent> {

		private Context context;
		private Uri uri;
		private DeepLinkCallback callback;

		public DecodeTask(Context context, Uri uri, DeepLinkCallback callback) {

			this.context = context.getApplicationContext();
			this.uri = uri;
			this.callback = callback;
		}

		@Override
		protected Intent doInBackground(Void... params) {

			// Decoding is attempted only for URIs that pass isValidUri; others produce null
			// without reaching decodeIntent.
			if (DeepLinkDecoder.getInstance().isValidUri(uri)) {
				return DeepLinkDecoder.getInstance().decodeIntent(context, uri);
			}

			return null;
		}

		/**
		 * Routing cancellation to onPostExecute means the callback is still invoked, with whatever
		 * result was passed in.
		 */
		@Override
		protected void onCancelled(Intent result) {

			onPostExecute(result);
		}

		/**
		 * Runs on the main thread. The fields are cleared so the finished task releases the
		 * context, URI and callback.
		 */
		@Override
		protected void onPostExecute(Intent result) {

			context = null;
			uri = null;

			callback.onResult(result);

			callback = null;
		}
	}

	/**
	 * Receives the decoded Intent, or null when the link was rejected or failed to decode.
	 */
	public interface DeepLinkCallback {

		public void onResult(Intent result);
	}
}
