/*
 * Receives confirm or decline taps on a proposal, together with its adapter position.
 */
package com.pelnenix.tutors.home;

import com.pelnenix.tutors.models.Proposal;

interface ProposalCallback {
    void confirm(Proposal proposal, int position);
    void decline(Proposal proposal, int position);
}
