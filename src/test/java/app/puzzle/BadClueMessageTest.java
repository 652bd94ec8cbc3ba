/*
 * Checks that messages survive a write to text and a read back through the messaging classes: a
 * bad-clue report and a server reply for a purchase event.
 */
package app.puzzle;

import static org.junit.jupiter.api.Assertions.*;

import java.io.StringWriter;

import org.junit.jupiter.api.Test;

import app.event.EcommerceEvent;
import messaging.FieldReader;
import messaging.FieldWriter;
import messaging.Message;
import messaging.MessageType;

class BadClueMessageTest {

	/**
	 * Writes the message as one newline-terminated line, then trims the newline off before handing
	 * the text to the reader.
	 */
	private static Message roundTrip(Message sent) throws Exception {
		StringWriter wire = new StringWriter();
		sent.write(new FieldWriter(wire));
		assertTrue(wire.toString().endsWith("\n"));
		return new FieldReader().read(wire.toString().trim());
	}

	@Test
	void aFilledBadClueReportIsWrittenAndReadBack() throws Exception {
		BadClueMessage sent = new BadClueMessage("en", "GB", "1.4", "15x15", "P042", 3, 12,
				"OTTER", "Swimmer & diver = river mammal");

		Message back = roundTrip(sent);

		assertEquals(MessageType.BAD_CLUE, back.getType());
		// Compares by toString, so every field the report prints must survive the round trip.
		assertEquals(sent.toString(), back.toString());
	}

	@Test
	void aServerReplyKeepsItsResultKindAndPendingFlag() throws Exception {
		// The arguments are kind 3, amount 25 and item S_BONUS, as the getters after the round
		// trip confirm.
		EcommerceEvent reply = new EcommerceEvent(7, 3, 25, "S_BONUS");
		reply.setPending(true);
		reply.setResult(2);

		// The reader rebuilds the concrete event type, so the cast holds only if the type written
		// selects EcommerceEvent on reading.
		EcommerceEvent back = (EcommerceEvent) roundTrip(reply);

		assertEquals(2, back.getResult());
		assertEquals(3, back.getKind());
		assertTrue(back.isPending());
		assertEquals(25, back.getAmount());
		assertEquals("S_BONUS", back.getItem());
	}
}
